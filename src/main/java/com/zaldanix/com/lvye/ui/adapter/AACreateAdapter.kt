/*
 * Binds a multi-type RecyclerView form for composing an activity post, with each CreateNoteModel
 * row shown through one of several layouts: cover, title and number inputs, picker rows, section
 * headers, free text, and image or video. Typed text flows back into the row's model through
 * TextWatchers, and picker results arrive through the set* methods, which find the first row of a
 * type, write its fields and refresh that row. Matching get* methods read the same fields back.
 * Media insertion needs recordPoint to run first on a text row so the text is split at the cursor,
 * and updateImageContent then rebuilds that row around the media. canSave, canPublish and isModify
 * scan the same list to decide whether anything is filled in, which message to show, and whether
 * the form differs from an earlier list.
 */
package com.zaldanix.com.lvye.ui.adapter

import android.app.Activity
import android.graphics.Rect
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.green.baselibrary.data.protocol.CreateNoteModel
import com.green.baselibrary.ext.loadUrl
import com.green.baselibrary.ext.loadUrlWithCenterCrop
import com.green.baselibrary.ext.setVisible
import com.green.baselibrary.utils.AppDateManager
import com.green.baselibrary.utils.isEmpty
import com.green.baselibrary.utils.isNotEmpty
import com.green.baselibrary.utils.screenW
import com.green.baselibrary.utils.toInt
import com.green.baselibrary.utils.toLong
import com.green.baselibrary.utils.toString2
import com.green.videosdk.manager.RotateInFullscreenController
import com.green.videosdk.ui.widget.MyVideoView
import com.green.videosdk.utils.getLocalVideoWHByOOS
import com.zaldanix.com.lvye.R
import com.zaldanix.com.lvye.data.protocol.PhotoModel
import com.zaldanix.toolssdk.utils.AppTools
import com.orhanobut.logger.Logger
import com.previewlibrary.GPreviewBuilder

import org.jetbrains.anko.dip

/**
 * The adapter's data list is the form state itself. Views only mirror it, and every query method
 * reads the models, not the views.
 */
class AACreateAdapter(data: MutableList<CreateNoteModel>) : BaseMultiItemQuickAdapter<CreateNoteModel, BaseViewHolder>(data) {

    /**
     * Full text of the content row last read by recordPoint. It is written only there.
     */
    private var mText: String? = null

    /**
     * Text before the cursor, recorded by recordPoint and used by updateImageContent for the text
     * row above inserted media. Nothing clears it after an insert, so a later insert without a new
     * recordPoint reuses the old split.
     */
    private var mFirstHalfContent: String? = null
    /**
     * Text from the cursor to the end, which becomes the content of the text row placed below the
     * inserted media.
     */
    private var mSecondHalfContent: String? = null


    /**
     * 在构造函数里面添加不同的布局
     */
    init {
        // Several types share a layout: TYPE_TYPE, TYPE_POWER, TYPE_TIME and TYPE_O_PLACE use
        // title2, and TYPE_PLACE and TYPE_L_TIME use title5. Because of this, convert must branch
        // on view type rather than on layout.
        addItemType(CreateNoteModel.TYPE_COVER, R.layout.item_create_aa_cover)
        addItemType(CreateNoteModel.TYPE_TITLE, R.layout.item_create_aa_title)
        addItemType(CreateNoteModel.TYPE_TYPE, R.layout.item_create_aa_title2)
        addItemType(CreateNoteModel.TYPE_POWER, R.layout.item_create_aa_title2)
        addItemType(CreateNoteModel.TYPE_NUM, R.layout.item_create_aa_title4)
        addItemType(CreateNoteModel.TYPE_TIME, R.layout.item_create_aa_title2)
        addItemType(CreateNoteModel.TYPE_PLACE, R.layout.item_create_aa_title5)
        addItemType(CreateNoteModel.TYPE_O_PLACE, R.layout.item_create_aa_title2)
        addItemType(CreateNoteModel.TYPE_L_TIME, R.layout.item_create_aa_title5)
        addItemType(CreateNoteModel.TYPE_SUB_TITLE, R.layout.item_create_aa_title3)
        addItemType(CreateNoteModel.TYPE_CONTENT_TEXT, R.layout.item_create_content_text)
        addItemType(CreateNoteModel.TYPE_CONTENT_IMAGE, R.layout.item_create_content_image)
    }

    /**
     * Binds one recycled row by its view type and returns without binding when the item is null.
     * Editable branches store their TextWatcher in the view tag, so a rebind can detach the
     * watcher that belonged to the row the view showed before.
     */
    override fun convert(helper: BaseViewHolder, item: CreateNoteModel?) {
        if (item == null) return
        when {
            helper.itemViewType == CreateNoteModel.TYPE_COVER -> {
                //添加点击事件
                helper.addOnClickListener(R.id.mCloseView2)
                helper.addOnClickListener(R.id.mUpdateCoverView)
                // The empty placeholder and the cover frame are toggled in opposite directions
                // from item.cover, so only one of them is visible.
                val mEmptyLayout: FrameLayout = getView(helper).findViewById(R.id.mEmptyLayout)
                mEmptyLayout.setVisible(isEmpty(item.cover))
                val mCoverLayout: FrameLayout = getView(helper).findViewById(R.id.mCoverLayout)
                mCoverLayout.setVisible(isNotEmpty(item.cover))
                val mCoverView: ImageView = getView(helper).findViewById(R.id.mCoverView)
                mCoverView.loadUrlWithCenterCrop(item.cover ?: "")
            }

            helper.itemViewType == CreateNoteModel.TYPE_TITLE -> {
                val editText: EditText = getView(helper).findViewById(R.id.mTitleView)
                // Caps the title at 30 characters, which is the upper end of the 5-30 range
                // canPublish reports. Assigning the array replaces any filters set in the layout.
                editText.filters = arrayOf(object : InputFilter.LengthFilter(30) {})
                // The text is only set when the model has a title. An empty title leaves whatever
                // text the EditText already holds.
                if (isNotEmpty(item.title)) {
                    editText.setText(item.title)
                }
                val titleView: TextView = getView(helper).findViewById(R.id.mTitleText)
                titleView.text = item.subTitle
                editText.hint = toString2(item.hint)

                //先清空上一次的文本监听器
                if (editText.tag is TextWatcher) {
                    editText.removeTextChangedListener(editText.tag as TextWatcher)
                }
                //创建新的textWatcher对象
                val textWatcher = object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {
                        if ((s?.length ?: 0) > 0) {
                            item.title = s.toString()
                        } else {
                            item.title = ""
                        }
                    }
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                }
                editText.addTextChangedListener(textWatcher)
                editText.tag = textWatcher
            }

            // Uses the same binding as the title row, but limited to 10 characters with a numeric
            // keyboard. The typed digits are stored in item.title.
            helper.itemViewType == CreateNoteModel.TYPE_NUM -> {
                val editText: EditText = getView(helper).findViewById(R.id.mTitleView4)
                editText.filters = arrayOf(object : InputFilter.LengthFilter(10) {})
                editText.inputType = InputType.TYPE_CLASS_NUMBER
                if (isNotEmpty(item.title)) {
                    editText.setText(item.title)
                }
                val titleView: TextView = getView(helper).findViewById(R.id.mTitleText4)
                titleView.text = item.subTitle
                editText.hint = toString2(item.hint)

                //先清空上一次的文本监听器
                if (editText.tag is TextWatcher) {
                    editText.removeTextChangedListener(editText.tag as TextWatcher)
                }
                //创建新的textWatcher对象
                val textWatcher = object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {
                        if ((s?.length ?: 0) > 0) {
                            item.title = s.toString()
                        } else {
                            item.title = ""
                        }
                    }
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                }
                editText.addTextChangedListener(textWatcher)
                editText.tag = textWatcher
            }
            // These picker rows only display values. Their title is written by setTagType,
            // setLevel, setRangeTime or setOCity, which then call notifyItemChanged, and the
            // rebind shows the new text here.
            helper.itemViewType == CreateNoteModel.TYPE_TYPE || helper.itemViewType == CreateNoteModel.TYPE_POWER
                    || helper.itemViewType == CreateNoteModel.TYPE_TIME || helper.itemViewType == CreateNoteModel.TYPE_O_PLACE -> {
                helper.addOnClickListener(2131297098)
                val editText: TextView = getView(helper).findViewById(R.id.mTitleView2)
                // The hint and the text both go to the same mTitleView2 view. The hint is only
                // visible while the title is empty.
                editText.hint = item.hint

                val titleView: TextView = getView(helper).findViewById(R.id.mTitleView2)
                titleView.text = item.title

                val subTitleView: TextView = getView(helper).findViewById(R.id.mTitleText2)
                subTitleView.text = item.subTitle
            }

            // The start-place and deadline rows show a close control. The hint is blanked once a
            // title exists, so only the chosen value shows.
            helper.itemViewType == CreateNoteModel.TYPE_PLACE || helper.itemViewType == CreateNoteModel.TYPE_L_TIME -> {
                helper.addOnClickListener(R.id.mCloseView5)
                val editText: TextView = getView(helper).findViewById(R.id.mTitleView5)
                editText.hint = if (isEmpty(item.title)) item.hint else ""
                editText.text = item.title
                val subTitleView: TextView = getView(helper).findViewById(R.id.mTitleText5)
                subTitleView.text = item.subTitle
                //提示语达到20个字符，就改为10sp的大小
                if (isEmpty(item.title) && item.hint!!.length >= 20) {
                    editText.textSize = 10f
                } else {
                    editText.textSize = 12f
                }
            }

            // Section header row: the only thing it binds is its label.
            helper.itemViewType == CreateNoteModel.TYPE_SUB_TITLE -> {
                val titleView3: TextView = getView(helper).findViewById(R.id.mTitleText3)
                titleView3.text = item.subTitle
            }

            helper.itemViewType == CreateNoteModel.TYPE_CONTENT_TEXT -> {

                val mContentView: EditText = getView(helper).findViewById(R.id.mContentView)
                // Colour, size and margin are set in code on every bind, overriding whatever the
                // layout declares.
                mContentView.setTextColor(mContext.resources.getColor(R.color.lib_font6))
                mContentView.setHintTextColor(mContext.resources.getColor(R.color.lib_font6))
                mContentView.textSize = 14f
                val layoutParams = mContentView.layoutParams as LinearLayout.LayoutParams
                layoutParams.marginStart = mContext.dip(12)

                //如果是最后一个文本，那么设置为300dp，
                val lastPosition = data.size - 1
                mContentView.minHeight = if (lastPosition >= 0 && helper.adapterPosition == lastPosition) {
                    val lastModel = mData[lastPosition]
                    if (lastModel.itemType == CreateNoteModel.TYPE_CONTENT_TEXT)
                        mContext.dip(300)
                    else
                        mContext.dip(30)
                } else
                    mContext.dip(30)

                mContentView.hint = toString2(item.hint)

                //先清空上一次的文本监听器
                if (mContentView.tag is TextWatcher) {
                    mContentView.removeTextChangedListener(mContentView.tag as TextWatcher)
                }
                mContentView.setText(toString2(item.content))
                //创建新的textWatcher对象
                val textWatcher = object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {
                        if ((s?.length ?: 0) > 0) {
                            item.content = s.toString()
                        } else {
                            item.content = ""
                        }
                    }
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                }
                mContentView.addTextChangedListener(textWatcher)
                mContentView.tag = textWatcher
            }


            // Media row: a single layout serves both photos and videos, and the two views are
            // toggled opposite each other by item.isVideo().
            helper.itemViewType == CreateNoteModel.TYPE_CONTENT_IMAGE -> {
                helper.addOnClickListener(R.id.mCloseView)
                //设置视频
                val mVideoView: MyVideoView = getView(helper).findViewById(R.id.mVideoView)
                mVideoView.setVisible(item.isVideo())
                val mImageView: ImageView = getView(helper).findViewById(R.id.mImageView)
                mImageView.setVisible(!item.isVideo())

                //设置图片
                if (!item.isVideo()) {
                    val imageView2: ImageView = getView(helper).findViewById(R.id.mImageView)
                    val lp = imageView2.layoutParams

                    // The photo spans the screen width, and its height follows the y/x ratio,
                    // capped at twice the width. Example with screen 1080 and x=1000, y=3000:
                    // height 3240 exceeds 2160, so height becomes 2160 and width becomes
                    // 1000/3000*2160 = 720. Missing or non-positive sizes give a square.
                    lp.width = (screenW(mContext))
                    val maxHeight = screenW(mContext) * 2
                    //如果是竖图，那么高度就变的更大了
                    if (toInt(item.x) > 0 && toInt(item.y) > 0) {
                        //高度 = 宽度 * （高 / 宽）
                        lp.height = (toInt(item.y).toFloat() / toInt(item.x) * lp.width).toInt()
                        if (lp.height > maxHeight) {
                            lp.height = maxHeight
                            lp.width = (toInt(item.x).toFloat() / toInt(item.y) * lp.height).toInt()
                        }
                    } else {
                        lp.height = lp.width
                    }

                    // The image is loaded at the computed size, so it matches the layout params
                    // just set.
                    getView(helper).findViewById<ImageView>(R.id.mImageView).loadUrl(item.cover
                            ?: "", lp.width, lp.height)


                    val mImageView2: ImageView = getView(helper).findViewById(R.id.mImageView)
                    // Tapping opens a full-screen preview of this single image. The preview starts
                    // from the image's current on-screen rectangle.
                    mImageView2.setOnClickListener {

                        //获取图片在屏幕中的显示区域
                        val firstParentRect = Rect()
                        val firstShareView = getView(helper).findViewById<ImageView>(R.id.mImageView)
                        firstShareView.getGlobalVisibleRect(firstParentRect)

                        val photoModel = PhotoModel(item.cover, firstParentRect)

                        // The cast requires the adapter's context to be an Activity. Any other
                        // context throws ClassCastException on tap.
                        GPreviewBuilder.from(mContext as Activity)
                                .setData(mutableListOf(photoModel))
                                .setCurrentIndex(0)
                                .setSingleFling(true)//是否在黑屏区域点击返回
                                .setType(GPreviewBuilder.IndicatorType.Number)//指示器类型
                                .start()

                    }

                    // Photos hide the duration label, which a recycled view may still show from a
                    // video row.
                    val mVideoTimeView: SuperTextView = getView(helper).findViewById(R.id.mVideoTimeView)
                    mVideoTimeView.setVisible(false)
                } else {
                    // Every bind of a video row builds a new controller and attaches it to the
                    // player. The player loops.
                    val mVideoView: MyVideoView = getView(helper).findViewById(R.id.mVideoView)
                    mVideoView.setLooping(true)
                    val controller = RotateInFullscreenController(mContext)
                    controller.setVideoView(mVideoView)
                    controller.showFullIcon(toInt(item.x), toInt(item.y))

                    val imageView = controller.thumb
                    val screenW = mContext.resources.displayMetrics.widthPixels
                    // Gives the video a 16:9 box with one extra pixel. For example, width 1080
                    // gives 9720/16 = 607 in integer division, plus 1 = 608.
                    val screenH = screenW * 9 / 16 + 1
                    val lp = FrameLayout.LayoutParams(screenW, screenH)
                    mVideoView.layoutParams = lp
                    imageView.loadUrl(item.cover ?: "", screenW, screenH, R.color.lib_bg5)

                    controller.setEnableOrientation(false)
                    // The local file path placed in cover by updateImageContent serves both as the
                    // thumbnail source and as the playback URL.
                    mVideoView.setUrl(item.cover ?: "")
                    mVideoView.setVideoController(controller)

                    // The duration is stored in seconds (updateImageContent divides milliseconds
                    // by 1000), so it is multiplied back to milliseconds before being formatted
                    // with DF_MM_SS. The label shows only when the result is non-empty.
                    val strDate = AppDateManager.formatDateTime(toInt(item.duration) * 1000, AppDateManager.DF_MM_SS)
                    if (isNotEmpty(strDate)) {
                        val mVideoTimeView: SuperTextView = getView(helper).findViewById(R.id.mVideoTimeView)
                        mVideoTimeView.setVisible(true)
                        mVideoTimeView.text = strDate
                    } else {
                        val mVideoTimeView: SuperTextView = getView(helper).findViewById(R.id.mVideoTimeView)
                        mVideoTimeView.setVisible(false)
                    }
                }
            }
        }
    }


    /**
     * Returns the holder's root item view. Every findViewById in this adapter searches under it.
     */
    private fun getView(helper: BaseViewHolder): View {
        return helper.itemView
    }


    /**
     * Writes the path and its picture size into every cover row. notifyDataSetChanged runs once
     * for each cover row found.
     */
    fun updateCover(path: String) {
        var models = data
        for (model in models) {
            if (model.type == CreateNoteModel.TYPE_COVER) {
                model.cover = path
                // Index 0 and 1 are stored as x and y. convert uses them as width and height when
                // sizing photos.
                val wh = AppTools.getPictureWH(path)
                model.x = wh[0]
                model.y = wh[1]
                notifyDataSetChanged()
            }
        }
    }


    /**
     * 在文本中插入图片或视频
     *
     */
    fun updateImageContent(position: Int, paths: MutableList<String>, isVideo: Boolean = false) {
        // Replaces the text row at position with the text before the cursor, then one media row
        // per path with an empty text row between consecutive media, then the text after the
        // cursor. For example, "abcdef" split at 3 with two photos becomes "abc", photo1, "",
        // photo2, "def", so the list grows by 4.
        Logger.e("wl>>> position " + position.toString())
        val receiveItem = data[position]
        //只有自己有编辑框的才需要处理
        if (hasEditControl(receiveItem.itemType)) {

            //删除自己
            data.removeAt(position)

            val subDatas = ArrayList<CreateNoteModel>()
            Logger.e("wl>>> mFirstHalfContent " + mFirstHalfContent + " , mSecondHalfContent " + mSecondHalfContent)
            //插入前半部分
            if (isNotEmpty(mFirstHalfContent)) {
                subDatas.add(CreateNoteModel(type = CreateNoteModel.TYPE_CONTENT_TEXT, content = mFirstHalfContent))
            } else {
                //获取上一个item
                val prevItem = data[position - 1]
                if (prevItem.itemType != CreateNoteModel.TYPE_CONTENT_TEXT) {
                    subDatas.add(CreateNoteModel(type = CreateNoteModel.TYPE_CONTENT_TEXT))
                }
            }

            //添加图片容器
            for (i in 0..paths.lastIndex) {
                val path = paths[i]
                // Adds an empty text row before every path except the first, so the user can type
                // between adjacent media items.
                if (i != 0) {
                    subDatas.add(CreateNoteModel(type = CreateNoteModel.TYPE_CONTENT_TEXT))
                }
                val wh = AppTools.getPictureWH(path)
                Logger.e("wh>> w = ${wh[0]}, h = ${wh[1]}")
                val model = CreateNoteModel(type = CreateNoteModel.TYPE_CONTENT_IMAGE,
                        is_video = isVideo,
                        cover = path, x = wh[0], y = wh[1])

                // A video row starts at 720x720 and gets its duration in seconds. It then takes
                // the size from getLocalVideoWHByOOS, falling back to AppTools.getLocalVideoWH,
                // and uses a result only when it has at least two values.
                if (model.isVideo()) {
                    model.x = 720
                    model.y = 720
                    model.duration = toString2(AppTools.getLocalVideoDuration(model.cover
                            ?: "") / 1000)
                    var whArray = getLocalVideoWHByOOS(model.cover ?: "")
                    if (isEmpty(whArray)) {
                        whArray = AppTools.getLocalVideoWH(model.cover ?: "")
                    }
                    if (isNotEmpty(whArray) && whArray.size > 1) {
                        model.x = whArray[0]
                        model.y = whArray[1]
                    }
                }

                subDatas.add(model)
            }

            //最后插入文本
            if (isNotEmpty(mSecondHalfContent)) {
                subDatas.add(CreateNoteModel(type = CreateNoteModel.TYPE_CONTENT_TEXT, content = mSecondHalfContent))
            } else {
                subDatas.add(CreateNoteModel(type = CreateNoteModel.TYPE_CONTENT_TEXT))
            }

            data.addAll(position, subDatas)
            // A full refresh is used because rows were both removed and inserted, which shifts
            // every later position.
            notifyDataSetChanged()
        }
    }


    /**
     * Bounds-checked: an index outside the list returns false instead of throwing. This check
     * compares model.type, not itemType.
     */
    fun isTextType(index: Int): Boolean {
        if (data.size > index && index >= 0) {
            val model = data[index]
            //判断类型
            return (model.type != null && model.type == CreateNoteModel.TYPE_CONTENT_TEXT)
        }

        return false
    }

    /**
     * Bounds-checked like isTextType: out-of-range indices return false, and the photo decision is
     * left to the model.
     */
    fun isPhoto(index: Int): Boolean {
        if (data.size > index && index >= 0) {
            val model = data[index]
            //判断类型
            return model.isPhoto()
        }

        return false
    }


    //记录光标的位置
    fun recordPoint(recyclerView: RecyclerView, item: Int) {
        // Must run on a text row before updateImageContent. It splits that row's current text at
        // the cursor, for example "hello world" with the cursor at 5 gives "hello" and " world".
        // When no holder is laid out at that position, it returns and the previously stored halves
        // stay.
        val receiveItem = data[item]

        if (hasEditControl(receiveItem.itemType)) {
            val viewHolder = recyclerView.findViewHolderForLayoutPosition(item)

            if (viewHolder == null || viewHolder !is BaseViewHolder) {
                return
            }

            // Both lookups find the same mContentView. The text and the cursor are taken from that
            // single EditText.
            val editText = getView(viewHolder).findViewById<EditText>(R.id.mContentView)

            val editText2 = getView(viewHolder).findViewById<EditText>(R.id.mContentView)
            val index = editText2.selectionStart

            mText = editText.text.toString()

            mFirstHalfContent = mText?.substring(0, index)
            mSecondHalfContent = mText?.substring(index)

            Logger.e("wl>>> recordPoint text = " + mText + " , mFirstHalfContent = " + mFirstHalfContent + ", mSecondHalfContent = " + mSecondHalfContent)

        }
    }

    /**
     * Only free-text rows count as editable targets for media insertion.
     */
    private fun hasEditControl(viewType: Int): Boolean {
        return (viewType == CreateNoteModel.TYPE_CONTENT_TEXT)
    }

    /**
     * Returns the element at position, or null when the list is null or the position is out of
     * range. The loop amounts to receiveList[position].
     */
    private fun getModelByPosition(receiveList: MutableList<CreateNoteModel>?, position: Int): CreateNoteModel? {
        var resultModel: CreateNoteModel? = null

        if (receiveList != null && position >= 0 && position <= receiveList.size - 1) {
            for (i in 0..receiveList.size - 1) {
                if (i == position) {
                    resultModel = receiveList[i]
                    break
                }
            }
        }

        return resultModel
    }

    //是否可以保存
    fun canSave(): Boolean {
        // True when any row holds content: a cover, a title on any field row, text content, or
        // media. Every row is visited and there is no early exit.
        var result = false

        data.forEach {
            when {
                it.itemType == CreateNoteModel.TYPE_COVER -> {
                    if (isNotEmpty(it.cover)) {
                        result = true
                    }
                }
                it.itemType == CreateNoteModel.TYPE_TITLE
                        || it.itemType == CreateNoteModel.TYPE_TYPE || it.itemType == CreateNoteModel.TYPE_POWER
                        || it.itemType == CreateNoteModel.TYPE_NUM || it.itemType == CreateNoteModel.TYPE_TIME
                        || it.itemType == CreateNoteModel.TYPE_L_TIME || it.itemType == CreateNoteModel.TYPE_PLACE || it.itemType == CreateNoteModel.TYPE_O_PLACE -> {
                    if (isNotEmpty(it.title)) {
                        result = true
                    }
                }
                it.itemType == CreateNoteModel.TYPE_CONTENT_TEXT -> {
                    if (!isEmpty(it.content)) {
                        result = true
                    }
                }

                it.itemType == CreateNoteModel.TYPE_CONTENT_IMAGE -> {
                    if (!isEmpty(it.cover)) {
                        result = true
                    }
                }
            }
        }
        return result
    }

    //是否可以发布，返回不能发布的原因
    fun canPublish(): String {
        // Walks the rows in list order. The first missing required field sets its message and
        // stops the loop.
        var result = true
        var reason = ""

        for (it in data) {
            if (it.itemType == CreateNoteModel.TYPE_COVER) {
                if (isEmpty(it.cover)) {
                    result = false
                    reason = "请上传封面图"
                    break
                }
            } else if (it.itemType == CreateNoteModel.TYPE_TITLE) {
                if (isEmpty(it.title)) {
                    result = false
                    reason = "请输入活动标题"
                    break
                } else if (it.title!!.length < 5) {
                    result = false
                    reason = "活动标题字数太少啦，请输入5-30个字"
                    break
                }
            } else if (it.itemType == CreateNoteModel.TYPE_TYPE) {
                if (isEmpty(it.aa_type)) {
                    result = false
                    reason = "活动类型不能为空"
                    break
                }
            } else if (it.itemType == CreateNoteModel.TYPE_POWER) {
                if (isEmpty(it.power)) {
                    result = false
                    reason = "请选择活动强度"
                    break
                }
            } else if (it.itemType == CreateNoteModel.TYPE_NUM) {
                // Only the exact string "0" fails this check. A null or empty member_num passes.
                if (it.member_num == "0") {
                    result = false
                    reason = "活动人数不能为0"
                    break
                }
            } else if (it.itemType == CreateNoteModel.TYPE_TIME) {
                if (isEmpty(it.title)) {
                    result = false
                    reason = "请选择活动时间"
                    break
                }
            } else if (it.itemType == CreateNoteModel.TYPE_O_PLACE) {
                if (isEmpty(it.title)) {
                    result = false
                    reason = "请选择目的地"
                    break
                }
            } else {
                //已有详情内容，不再提示编辑详情
                if (it.itemType == CreateNoteModel.TYPE_CONTENT_TEXT) {
                    if (!isEmpty(it.content)) {
                        result = false
                        break
                    }
                } else if (it.itemType == CreateNoteModel.TYPE_CONTENT_IMAGE) {
                    if (!isEmpty(it.cover)) {
                        result = false
                        break
                    }
                }
            }
        }

        // The deadline-order message only applies when no earlier check produced a message.
        if (isRangeLarge() && isEmpty(reason)) {
            reason = "报名截止日期必须小于活动开始时间"
        }

        // Reached when every row was checked without finding content. The returned text then urges
        // adding detail content.
        if (result && isEmpty(reason)) {
            reason = "请编辑活动详情让报名者更好的了解活动，可有效的提升用户报名率"
        }
        return reason
    }


    //是否更改过
    fun isModify(receiveList: MutableList<CreateNoteModel>?): Boolean {
        // With no earlier list (null or empty), reports whether anything is filled in. Otherwise
        // compares against that list row by row.
        return if (isEmpty(receiveList)) hasData() else hasChange(receiveList!!)
    }


    /**
     * 如果是null，检查，是否有数据
     */
    private fun hasData(): Boolean {
        // Uses the same per-type rules as canSave: true as soon as any row has content, though the
        // loop still visits every row.
        var result = false

        data.forEach {
            when {
                it.itemType == CreateNoteModel.TYPE_COVER -> {
                    if (isNotEmpty(it.cover)) {
                        result = true
                    }
                }
                it.itemType == CreateNoteModel.TYPE_TITLE
                        || it.itemType == CreateNoteModel.TYPE_TYPE || it.itemType == CreateNoteModel.TYPE_POWER
                        || it.itemType == CreateNoteModel.TYPE_NUM || it.itemType == CreateNoteModel.TYPE_TIME
                        || it.itemType == CreateNoteModel.TYPE_L_TIME || it.itemType == CreateNoteModel.TYPE_PLACE || it.itemType == CreateNoteModel.TYPE_O_PLACE -> {
                    if (isNotEmpty(it.title)) {
                        result = true
                    }
                }
                it.itemType == CreateNoteModel.TYPE_CONTENT_TEXT -> {
                    if (!isEmpty(it.content)) {
                        result = true
                    }
                }

                it.itemType == CreateNoteModel.TYPE_CONTENT_IMAGE -> {
                    if (!isEmpty(it.cover)) {
                        result = true
                    }
                }
            }
        }


        return result
    }

    /**
     * 与传入的数据逐项比较，是否有改动
     */
    private fun hasChange(receiveList: MutableList<CreateNoteModel>): Boolean {
        // Pairs rows by index, so receiveList is expected to share this list's order. Rows that
        // only receiveList has are never visited. Each type compares only its own field as
        // strings, and the return inside the inline forEachIndexed exits hasChange at the first
        // difference.
        var result = false

        data.forEachIndexed { index, it ->

            val receiveItem = getModelByPosition(receiveList, index)

            when {
                it.itemType == CreateNoteModel.TYPE_COVER -> {
                    if (toString2(it.cover, "") != toString2(receiveItem?.cover, "")) {
                        result = true
                        return result
                    }
                }
                it.itemType == CreateNoteModel.TYPE_TITLE || it.itemType == CreateNoteModel.TYPE_TYPE || it.itemType == CreateNoteModel.TYPE_POWER
                        || it.itemType == CreateNoteModel.TYPE_NUM || it.itemType == CreateNoteModel.TYPE_TIME || it.itemType == CreateNoteModel.TYPE_O_PLACE
                        || it.itemType == CreateNoteModel.TYPE_PLACE || it.itemType == CreateNoteModel.TYPE_L_TIME -> {
                    if (toString2(it.title, "") != toString2(receiveItem?.title, "")) {
                        result = true
                        return result
                    }
                }
                it.itemType == CreateNoteModel.TYPE_CONTENT_TEXT -> {
                    if (toString2(it.content, "") != toString2(receiveItem?.content, "")) {
                        result = true
                        return result
                    }
                }

                it.itemType == CreateNoteModel.TYPE_CONTENT_IMAGE -> {
                    if (toString2(it.cover, "") != toString2(receiveItem?.cover, "")) {
                        result = true
                        return result
                    }
                }
            }
        }


        return result
    }


    //释放视频播放器
    fun releaseVideo(recyclerView: RecyclerView) {
        // Releases the player in every video row that currently has a laid-out holder.
        data.forEachIndexed { index, it ->
            if (it.isVideo()) {
                //获取播放器
                val viewHolder = recyclerView.findViewHolderForLayoutPosition(index) ?: return@forEachIndexed
                // The data index is used as the layout position. The `?: return@forEachIndexed`
                // above skips this item when that holder is not laid out, and later video items
                // are still visited.
                val mVideoView = (viewHolder as BaseViewHolder).itemView.findViewById<MyVideoView>(R.id.mVideoView)
                mVideoView.release()
            }
        }
    }

    /**
     * Updates only the first TYPE_POWER row. For example, level "3" shows as title "3.0", while
     * power keeps "3" for getLevel and canPublish. The return exits setLevel right after that row
     * is refreshed.
     */
    fun setLevel(level: String?) {
        if (isEmpty(level)) return

        data.forEachIndexed { index, it ->
            if (it.itemType == CreateNoteModel.TYPE_POWER) {
                it.title = "$level.0"
                it.power = level
                //刷新
                notifyItemChanged(index)
                return
            }
        }
    }

    /**
     * Reads power, not the displayed title, from the first TYPE_POWER row that has one. Returns
     * null when none does.
     */
    fun getLevel(): String? {
        var result: String? = null
        for (it in data) {
            if (it.itemType == CreateNoteModel.TYPE_POWER && isNotEmpty(it.power)) {
                result = it.power
                break
            }
        }
        return result
    }


    //设置标签
    fun setTagType(tags: String?) {
        // Writes the same value to title, which is displayed, and aa_type, which canPublish
        // checks, in the first TYPE_TYPE row only.
        if (isEmpty(tags)) return

        data.forEachIndexed { index, it ->
            if (it.itemType == CreateNoteModel.TYPE_TYPE) {
                it.title = tags
                it.aa_type = tags
                //刷新
                notifyItemChanged(index)
                return
            }
        }
    }

    //获取活动类型标签
    fun getTypeTag(): String? {
        // Reads the displayed title of the first TYPE_TYPE row that has one, not aa_type.
        var typeTag: String? = null
        for (it in data) {
            if (it.itemType == CreateNoteModel.TYPE_TYPE && isNotEmpty(it.title)) {
                typeTag = it.title
                break
            }
        }
        return typeTag
    }

    //设置目的地
    fun setOCity(city: String?) {
        // Sets destination and the displayed title on the first TYPE_O_PLACE row. canPublish
        // checks the title.
        if (isEmpty(city)) return

        data.forEachIndexed { index, it ->
            if (it.itemType == CreateNoteModel.TYPE_O_PLACE) {
                it.destination = city
                it.title = city
                //刷新
                notifyItemChanged(index)
                return
            }
        }
    }

    //获取目的地
    fun getOCity(): String? {
        // Returns the first non-empty TYPE_O_PLACE title. The final check turns an empty result
        // into null.
        var city: String? = null
        for (it in data) {
            if (it.itemType == CreateNoteModel.TYPE_O_PLACE && isNotEmpty(it.title)) {
                city = it.title
                break
            }
        }
        if (isEmpty(city)) {
            city = null
        }
        return city
    }

    //设置起点
    fun setCity(city: String?) {
        // Sets origin and the displayed title on the first TYPE_PLACE row only.
        if (isEmpty(city)) return

        data.forEachIndexed { index, it ->
            if (it.itemType == CreateNoteModel.TYPE_PLACE) {
                it.origin = city
                it.title = city
                //刷新
                notifyItemChanged(index)
                return
            }
        }
    }

    //获取起点
    fun getCity(): String? {
        // Same lookup as getOCity, but for the starting place rows.
        var city: String? = null
        for (it in data) {
            if (it.itemType == CreateNoteModel.TYPE_PLACE && isNotEmpty(it.title)) {
                city = it.title
                break
            }
        }
        if (isEmpty(city)) {
            city = null
        }
        return city
    }

    //设置行程时间
    fun setRangeTime(range: String?) {

        // Expects "start~end~label", with start and end in milliseconds. For example,
        // "5000~9000~Sat" stores work_start_time "5", work_end_time "9" and title "Sat". With
        // fewer than three parts nothing is written, but the row is still refreshed. With more
        // than three, the last part becomes the title.
        if (isEmpty(range)) return
        data.forEachIndexed { index, it ->
            if (it.itemType == CreateNoteModel.TYPE_TIME) {
                val ranges = range?.split("~")
                if (isNotEmpty(ranges)) {
                    if (ranges!!.isNotEmpty() && ranges.size > 2) {
                        it.title = ranges[ranges.lastIndex]
                        it.work_start_time = toString2(toLong(ranges[0]) / 1000)
                        it.work_end_time = toString2(toLong(ranges[1]) / 1000)
                    }
                }
                //刷新
                notifyItemChanged(index)
                return
            }
        }
    }


    //获取行程时间
    fun getRange(): String? {
        // Rebuilds "start~end~label" from the first TYPE_TIME row with a title, using the stored
        // second values. Returns null when no row has a title.
        var startDate: String? = null
        var endDate: String? = null
        var typeTag: String? = null
        for (it in data) {
            if (it.itemType == CreateNoteModel.TYPE_TIME && isNotEmpty(it.title)) {
                typeTag = it.title
                startDate = it.work_start_time
                endDate = it.work_end_time
                break
            }
        }
        if (isEmpty(typeTag)) {
            return null
        }
        return "$startDate~$endDate~$typeTag"
    }


    //获取报名截止时间
    fun getLTime(): String? {
        // Builds "deadline~label" from the first TYPE_L_TIME row with a title, with the deadline
        // in stored seconds. Returns null when no row has a title.
        var deadline: String? = null
        var typeTag: String? = null
        for (it in data) {
            if (it.itemType == CreateNoteModel.TYPE_L_TIME && isNotEmpty(it.title)) {
                typeTag = it.title
                deadline = it.enroll_end_time
                break
            }
        }
        if (isEmpty(typeTag)) {
            return null
        }
        return "$deadline~$typeTag"
    }

    //设置报名截止时间
    fun setLTime(range: String?) {
        // Expects "deadline~label" with the deadline in milliseconds. For example, "5000~Fri"
        // stores enroll_end_time "5" and title "Fri". With a single part nothing is written, but
        // the row is still refreshed.
        if (isEmpty(range)) return

        data.forEachIndexed { index, it ->
            if (it.itemType == CreateNoteModel.TYPE_L_TIME) {
                val ranges = range?.split("~")
                if (isNotEmpty(ranges)) {
                    if (ranges!!.isNotEmpty() && ranges.size > 1) {
                        it.title = ranges[ranges.lastIndex]
                        it.enroll_end_time = toString2(toLong(ranges[0]) / 1000)
                    }
                }
                //刷新
                notifyItemChanged(index)
                return
            }
        }
    }


    //报名截止时间是否晚于行程开始前一天
    private fun isRangeLarge(): Boolean {
        // Uses the last TYPE_TIME and TYPE_L_TIME rows, because later rows overwrite earlier ones.
        // True when the deadline is later than the start minus one day (86400 seconds). For
        // example, start 100000 and deadline 20000 give 13600 < 20000, so true. Stays false when
        // either row is absent.
        var startDate: Long? = null
        var endDate: Long? = null

        var deadline: Long? = null
        data.forEach {
            if (it.itemType == CreateNoteModel.TYPE_L_TIME) {
                deadline = toLong(it.enroll_end_time)
            }
            if (it.itemType == CreateNoteModel.TYPE_TIME) {
                startDate = toLong(it.work_start_time)
                endDate = toLong(it.work_end_time)
            }
        }
        return (startDate != null) && (deadline != null) && (startDate!! - 24 * 60 * 60 < deadline!!)
    }
}
