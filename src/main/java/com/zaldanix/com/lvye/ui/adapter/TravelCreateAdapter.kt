/*
 * Backs a note editor list whose rows are a cover picker, a title field, alternating text and
 * image or video blocks, and a tag row, each kind bound by convert to its own layout. Text rows
 * write edits straight back into their CreateNoteModel through TextWatchers, so the model list
 * holds what the user typed. Inserting media takes two steps: recordPoint splits the focused text
 * row at its cursor into two stored halves, then updateImageContent replaces that row with the
 * first half, the new media with empty text rows between them, and the second half. Other methods
 * walk the same list to validate publishing, detect edits against a saved copy, decide on draft
 * saving, add tags and release video players.
 */
package com.zaldanix.com.lvye.ui.adapter

import android.app.Activity
import android.graphics.Rect
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.green.baselibrary.data.protocol.CreateNoteModel
import com.green.baselibrary.ext.loadUrl
import com.green.baselibrary.ext.loadUrlWithCenterCrop
import com.green.baselibrary.ext.setVisible
import com.green.baselibrary.utils.AppDateManager
import com.green.baselibrary.utils.isEmpty
import com.green.baselibrary.utils.isNotEmpty
import com.green.baselibrary.utils.screenW
import com.green.baselibrary.utils.toInt
import com.green.baselibrary.utils.toString2
import com.green.videosdk.manager.RotateInFullscreenController
import com.green.videosdk.utils.getLocalVideoWHByOOS
import com.zaldanix.com.lvye.R
import com.zaldanix.com.lvye.data.protocol.PhotoModel
import com.zaldanix.com.lvye.event.TopicTagEvent
import com.zaldanix.toolssdk.utils.AppTools
import com.orhanobut.logger.Logger
import com.previewlibrary.GPreviewBuilder

import kotlinx.android.synthetic.main.item_create_content_image.view.*
import kotlinx.android.synthetic.main.item_create_content_text.view.*
import kotlinx.android.synthetic.main.item_create_cover.view.*
import kotlinx.android.synthetic.main.item_create_label.view.*
import kotlinx.android.synthetic.main.item_create_title.view.*

import org.jetbrains.anko.dip

class TravelCreateAdapter(data: MutableList<CreateNoteModel>?) : BaseMultiItemQuickAdapter<CreateNoteModel, BaseViewHolder>(data) {

    /**
     * Full text of the text row last passed to recordPoint, kept only for logging.
     */
    private var mText : String?= null
    /**
     * Text before the cursor, set by recordPoint and read by updateImageContent to rebuild the row
     * above the inserted media.
     */
    private var mFirstHalfContent : String?= null
    /**
     * Text from the cursor onward, set by recordPoint and read by updateImageContent as the text
     * row placed after the inserted media.
     */
    private var mSecondHalfContent : String?= null

    /**
     * Each model's itemType picks one of these five layouts; a type not registered here has no
     * layout to inflate.
     */
    init {
        addItemType(CreateNoteModel.TYPE_COVER, R.layout.item_create_cover)
        addItemType(CreateNoteModel.TYPE_TITLE, R.layout.item_create_title)
        addItemType(CreateNoteModel.TYPE_CONTENT_TEXT, R.layout.item_create_content_text)
        addItemType(CreateNoteModel.TYPE_CONTENT_IMAGE, R.layout.item_create_content_image)
        addItemType(CreateNoteModel.TYPE_LABEL, R.layout.item_create_label)
    }

    /**
     * Binds one row by its view type; null items are left unbound.
     */
    override fun convert(helper: BaseViewHolder, item: CreateNoteModel?) {
        if (item == null) return

        if (helper.itemViewType == CreateNoteModel.TYPE_COVER) {
            // Taps on the empty placeholder and on the replace control are reported through the
            // adapter's child-click listener, so the screen decides what picking a cover does.
            helper.addOnClickListener(R.id.mEmptyLayout)
            helper.addOnClickListener(R.id.mUpdateCoverView)
            // The placeholder and the cover preview are toggled by the same emptiness test, so
            // exactly one of them is visible.
            getView(helper).mEmptyLayout.setVisible(isEmpty(item.cover))

            getView(helper).mCoverLayout.setVisible(isNotEmpty(item.cover))
            getView(helper).mCoverView.loadUrlWithCenterCrop(item.cover ?: "")
        } else if (helper.itemViewType == CreateNoteModel.TYPE_TITLE) {
            if (isNotEmpty(item.title)) {
                getView(helper).mTitleView.setText(item.title)
            }

            //提示
            getView(helper).mTitleView.setHint(toString2(item.hint))

            //1 添加change
            val tag = getView(helper).mTitleView.getTag()
            // Holders are recycled, so the watcher left in the tag by an earlier bind is removed
            // first; otherwise typing here would also overwrite the title of whatever item the
            // view showed before.
            if (tag is TextWatcher) {
                getView(helper).mTitleView.removeTextChangedListener(tag)
            }
            //移除之前的再添加
            val titleTextChangeListener = object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                // Empty input stores an empty string rather than null, so later emptiness checks
                // and comparisons see a consistent value.
                override fun afterTextChanged(s: Editable?) {
                    if ((s?.length ?: 0) > 0) {

                        item.title = s.toString()
                    } else {
                        item.title = ""
                    }
                }
            }
            getView(helper).mTitleView.addTextChangedListener(titleTextChangeListener)
            // The watcher is kept in the view's tag so the next bind of this view can find and
            // detach it.
            getView(helper).mTitleView.setTag(titleTextChangeListener)
        } else if (helper.itemViewType == CreateNoteModel.TYPE_CONTENT_TEXT) {
            //倒数第二项是不是文本输入型
            val realLastPosition = mData.size - 2
            // Only the row at size minus 2 can be the last text row. With six items, the row at
            // position 4 gets a 270dp minimum height if it is a text row, and every other text row
            // gets 30dp.
            val lastData = if (realLastPosition >= 0 && helper.adapterPosition == realLastPosition) {
                mData[realLastPosition]
            } else {
                null
            }
            var lastEdit = false
            if (lastData != null && lastData.itemType == CreateNoteModel.TYPE_CONTENT_TEXT) {
                lastEdit = true
            }
            getView(helper).mContentView.setMinHeight(
                    if (lastEdit){
                        mContext.dip(270)
                    }else {
                        mContext.dip(30)
                    }
            )
            //提示
            getView(helper).mContentView.setHint(toString2(item.hint))

            //2 添加change
            //先移除,不然会回调一次
            val tag = getView(helper).mContentView.getTag()
            // The old watcher is detached before setText, so filling the field with this item's
            // content does not fire it and write into the previous item.
            if (tag is TextWatcher) {
                getView(helper).mContentView.removeTextChangedListener(tag)
            }
            getView(helper).mContentView.setText(toString2(item.content))
            //移除之前的再添加
            val contentTextChangeListener = object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                override fun afterTextChanged(s: Editable?) {
                    // The elvis operator binds tighter than the comparison, so this reads as
                    // (length or 0) > 0, the same test as the title watcher.
                    if (s?.length ?: 0 > 0) {

                        item.content = s.toString()
                    } else {
                        item.content = ""
                    }
                }
            }
            getView(helper).mContentView.addTextChangedListener(contentTextChangeListener)
            getView(helper).mContentView.setTag(contentTextChangeListener)
        } else if (helper.itemViewType == CreateNoteModel.TYPE_CONTENT_IMAGE) {
            // The remove control is reported through the child-click listener; removeItem does the
            // list update.
            helper.addOnClickListener(R.id.mRemoveLayout)
            /**
             * 展示视频
             */
            getView(helper).mVideoView.setVisible(item.isVideo())
            getView(helper).mImageView.setVisible(!item.isVideo())
            // Photos are sized to the screen width with the stored width/height ratio, capped at
            // twice the screen width in height.
            if (!item.isVideo()) {
                val view = getView(helper).mImageView
                val params: ViewGroup.LayoutParams = view.layoutParams
                val maxH = screenW(mContext) * 2
                params.width = screenW(mContext)
                if (toInt(item.x) > 0 && toInt(item.y) > 0) {
                    // Example with a 1080px screen and x = 1000, y = 3000: height = 1080 * 3 =
                    // 3240, above the 2160 cap, so height becomes 2160 and width 2160 *
                    // (1000/3000) = 720. Without both sizes positive the image is shown square.
                    params.height = (params.width * (toInt(item.y).toFloat() / toInt(item.x))).toInt()
                    if (params.height > maxH) {
                        params.height = maxH
                        params.width = (params.height * (toInt(item.x).toFloat() / toInt(item.y))).toInt()
                    }
                } else {
                    params.height = params.width
                }
                getView(helper).mImageView.loadUrl(item.cover ?: "", params.width ,params.height)
                getView(helper).mImageView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        val startBounds = Rect()
                        getView(helper).mImageView.getGlobalVisibleRect(startBounds)
                        // The adapter's context must be an Activity for the preview to start; the
                        // tapped image's on-screen bounds are passed along with its path.
                        GPreviewBuilder.from(mContext as Activity)
                                .setData(mutableListOf(PhotoModel(item.cover, startBounds))) //String Or PhotoModel
                                .setCurrentIndex(0)
                                .setSingleFling(true)//是否在黑屏区域点击返回
                                .setType(GPreviewBuilder.IndicatorType.Number)//指示器类型
                                .start()//启动
                    }
                })
                // The duration label is hidden explicitly because a recycled holder may have shown
                // a video before.
                getView(helper).mVideoTimeView.setVisible(false)
            } else {
                getView(helper).mVideoView.setLooping(true)
                // A fresh controller is created on each bind and attached to the video view,
                // replacing whichever one it had.
                val controlViewByType = RotateInFullscreenController(mContext)
                controlViewByType.setVideoView(getView(helper).mVideoView)
                controlViewByType.showFullIcon(toInt(item.x), toInt(item.y))
                val mThumb = controlViewByType.getThumb()
                val width = mContext.resources.displayMetrics.widthPixels
                // A 16:9 box across the full width: for 1080px, 9 * 1080 / 16 = 607 by integer
                // division, plus 1 gives 608.
                val height = 9 * width / 16 + 1
                getView(helper).mVideoView.setLayoutParams(FrameLayout.LayoutParams(width, height))
                mThumb.loadUrl(item.cover ?: "", width, height, R.color.lib_bg5)

                controlViewByType.setEnableOrientation(false)
                getView(helper).mVideoView.setUrl(item.cover ?: "")
                getView(helper).mVideoView.setVideoController(controlViewByType)

                //显示时长
                val durationStr = AppDateManager.formatDateTime(toInt(item.duration) * 1000, AppDateManager.DF_MM_SS)
                if (isNotEmpty(durationStr)) {
                    getView(helper).mVideoTimeView.setVisible(true)
                    getView(helper).mVideoTimeView.setText(durationStr)
                } else {
                    getView(helper).mVideoTimeView.setVisible(false)
                }
            }
        } else if (helper.itemViewType == CreateNoteModel.TYPE_LABEL) {
            helper.addOnClickListener(R.id.mAddTagView)
            //1 标签
            if (isNotEmpty(item.tags)) {
                // Tags are passed to the tag view only when present; an empty list leaves whatever
                // the view already shows.
                getView(helper).mPublishTagsView.dealTags(item.tags)
            }
        }
    }

    /**
     * Row views are reached through the synthetic properties on the holder's root view.
     */
    private fun getView(helper : BaseViewHolder) : View {
        return helper.itemView
    }

    /**
     * 封面
     */
    fun updateCover(path: String) {
        // Every cover row gets the new path and the width and height measured from the file, and
        // the whole list is redrawn for each match.
        for (item in data) {
            if (item.type == CreateNoteModel.TYPE_COVER) {
                item.cover = path
                val wh = AppTools.getPictureWH(path)
                item.x = wh[0]
                item.y = wh[1]
                notifyDataSetChanged()
            }
        }
    }

    /**
     * 选择相册/拍照/视屏
     * isVideo : 当前选择的是否是视屏
     */
    fun updateImageContent(position: Int, paths: MutableList<String>, isVideo: Boolean = false) {
        // Acts only when the row at position is a text row, and relies on recordPoint having split
        // that same row at its cursor.
        Logger.e("wl>>> position ${position}")
        val oldItem = mData[position]
        if (hasEditControl(oldItem.itemType)) {
            /****************  数据重构--bef ****************/
            //1 删除当前数据
            mData.removeAt(position)
            //新的数据
            val currentList = mutableListOf<CreateNoteModel>()
            Logger.e("wl>>> mFirstHalfContent ${mFirstHalfContent} , mSecondHalfContent ${mSecondHalfContent}")
            //2 光标上
            if (isNotEmpty(mFirstHalfContent)) {
                currentList.add(CreateNoteModel(content = mFirstHalfContent, type = CreateNoteModel.TYPE_CONTENT_TEXT))
            } else {
                // After the removal, position points at the row that followed the text row. If
                // there is no text before the cursor and that row is not text, an empty text row
                // is added so an editable field stays above the new media.
                if (mData[position].itemType != CreateNoteModel.TYPE_CONTENT_TEXT) {
                    //当前位置就是第一个的时候，如果上级为其他类型的东西，得在插入完图片后在0位置做一个文字做为输入的编辑控件
                    currentList.add(CreateNoteModel(type = CreateNoteModel.TYPE_CONTENT_TEXT))
                }
            }
            //3 新的图片，图片之间各加一个文本控件
            paths.forEachIndexed { index, path ->
                //索引不为0
                if (index != 0) {
                    currentList.add(CreateNoteModel(type = CreateNoteModel.TYPE_CONTENT_TEXT))
                }

                val wh = AppTools.getPictureWH(path)

                Logger.e("wh>> w = ${wh[0]}, h = ${wh[1]}")
                //在当前对象中
                val currentItem = CreateNoteModel(cover = path, is_video = isVideo, type = CreateNoteModel.TYPE_CONTENT_IMAGE, x = wh[0], y = wh[1])
                //视屏先默认设置为1：1
                if (currentItem.isVideo()) {
                    currentItem.x = 720
                    currentItem.y = 720
                    //更新下时长
                    currentItem.duration = toString2(AppTools.getLocalVideoDuration(currentItem.cover ?: "") / 1000)
                    //更新下长宽
                    var whArray = getLocalVideoWHByOOS(currentItem.cover ?: "")
                    if (isEmpty(whArray)) {
                        whArray = AppTools.getLocalVideoWH(currentItem.cover ?: "")
                    }
                    if (isNotEmpty(whArray) && whArray!!.size > 1) {
                        currentItem.x = whArray[0]
                        currentItem.y = whArray[1]
                    }
                }
                currentList.add(currentItem)
            }
            //最后加一个文本控件
            if (isNotEmpty(mSecondHalfContent)) {
                currentList.add(CreateNoteModel(content = mSecondHalfContent, type = CreateNoteModel.TYPE_CONTENT_TEXT))
            } else {
                // A text row always closes the inserted block, empty if nothing followed the
                // cursor, so the user can keep typing after the media.
                currentList.add(CreateNoteModel(type = CreateNoteModel.TYPE_CONTENT_TEXT))
            }
            /****************  数据重构--end ****************/
            //插入数据
            mData.addAll(position, currentList)
            // The whole list is refreshed because the number of inserted rows varies with the
            // number of paths.
            notifyDataSetChanged()
        }
    }

    /**
     * 是否是TEXT类型
     */
    fun isTextType(index : Int) : Boolean {
        // Bounds are checked first, so an out-of-range index gives false instead of throwing.
        return data.size > index && index >= 0 &&
                data[index].type == CreateNoteModel.TYPE_CONTENT_TEXT
    }

    fun isPhoto(index : Int) : Boolean {
        return data.size > index && index >= 0 && data[index].isPhoto()
    }

    /**
     * 添加图片需要记录几个光标点
     */
    fun recordPoint(recyclerView : RecyclerView , item : Int) {
        // Works only on text rows and needs that row's holder to be laid out in recyclerView.
        val oldItem = mData[item]
        if (hasEditControl(oldItem.itemType)) {
            val viewHolder = recyclerView.findViewHolderForLayoutPosition(item) as BaseViewHolder
            val contentView = getView(viewHolder).mContentView
            //光标位置
            val index = getView(viewHolder).mContentView.selectionStart

            mText = contentView!!.text.toString()
            // The text is split at the cursor: "hello" with the cursor at 2 gives "he" and "llo".
            mFirstHalfContent = mText?.substring(0 , index)
            mSecondHalfContent = mText?.substring(index)

            Logger.e("wl>>> recordPoint text = ${mText} , mFirstHalfContent = ${mFirstHalfContent}, mSecondHalfContent = ${mSecondHalfContent}")
        }
    }

    private fun hasEditControl(type: Int) : Boolean {
        return type == CreateNoteModel.TYPE_CONTENT_TEXT
    }

    fun removeItem(position: Int) {
        if (null != mData && position >= 0 && position < mData.size) {
            // If the row just above the removed media is an empty text row, it goes too, so empty
            // text rows do not pile up between media.
            val index = position - 1
            if (index >= 0 && mData[index].type == CreateNoteModel.TYPE_CONTENT_TEXT
                    && isEmpty(mData[index].content)) {
                // The higher position is removed first so that index still points at the same row
                // for the second removal.
                remove(position)
                remove(index)
            } else {
                remove(position)
            }
        }
    }

    /**
     * 获取当前item所对应的model
     */
    private fun getModelByPosition(receiveList : List<CreateNoteModel>? , position: Int) : CreateNoteModel? {
        var receiveModel : CreateNoteModel?= null
        // Returns the element at position by walking the list, or null when the list is null or
        // position is out of range.
        if (null != receiveList && position >= 0 && position <=  receiveList.size - 1) {
            var index = 0
            receiveList.forEach {
                if (index == position) {
                    return it
                }
                index++
            }
        }
        return receiveModel
    }

    /**
     * Returns an empty string when the note can be published, otherwise a message to show. Rows
     * are checked in list order: an empty cover or title before any content returns its message,
     * the first text or media row with content returns success, and reaching the end without
     * content returns the "content is empty" message.
     */
    fun canPublish() : String {
        for (item in data) {
            if (item.itemType == CreateNoteModel.TYPE_COVER) {
                //封面图片-null
                if (isEmpty(item.cover)) {
                    return "封面图不能为空"
                }
            } else if (item.itemType == CreateNoteModel.TYPE_TITLE) {
                //空标题
                if (isEmpty(item.title)) {
                    return "标题不能为空"
                }
            } else if (item.itemType == CreateNoteModel.TYPE_CONTENT_TEXT) {
                //没内容|不然之前空空的
                if (!isEmpty(item.content)) {
                    return ""
                }
            } else if (item.itemType == CreateNoteModel.TYPE_CONTENT_IMAGE) {
                if (!isEmpty(item.cover)) {
                    return ""
                }
            }
        }
        return "内容不能为空"
    }

    /**
     * 数据是否有修改
     */
    fun isModify(receiveList: List<CreateNoteModel>?) : Boolean {
        // With no saved copy, any content at all counts as a change; otherwise the rows are
        // compared position by position.
        return if (isEmpty(receiveList)) {
            hasData()
        } else {
            hasChange(receiveList!!)
        }
    }

    /**
     * 是否包含数据
     */
    private fun hasData() : Boolean {
        // Each row overwrites the flag, but the walk stops at the first row with content, so the
        // result is true if any cover, title, text or media row has content.
        var existItem = false
        data.forEach {
            if (it.itemType == CreateNoteModel.TYPE_COVER) {
                //封面图片
                existItem = isNotEmpty(it.cover)
            } else if (it.itemType == CreateNoteModel.TYPE_TITLE) {
                //空标题
                existItem = isNotEmpty(it.title)
            } else if (it.itemType == CreateNoteModel.TYPE_CONTENT_TEXT) {
                //没内容|不然之前空空的
                existItem = !isEmpty(it.content)
            } else if (it.itemType == CreateNoteModel.TYPE_CONTENT_IMAGE) {
                existItem = !isEmpty(it.cover)
            }
            if (existItem) {
                return@hasData existItem
            }
        }
        return existItem
    }

    /**
     * 对比内容是否发生改变 true 改变
     */
    private fun hasChange(receiveList : List<CreateNoteModel>) : Boolean {
        //position一一对比返回的集合和列表进行对比
        var change = false
        var index = 0
        // Rows are paired by index. A type mismatch at the same index counts as a change, and a
        // row with no counterpart is compared against an empty string, so a non-empty extra row
        // counts as a change.
        data.forEach {
            val receiveModel = getModelByPosition(receiveList , index)
            if (receiveModel != null && receiveModel.itemType != it.itemType) {
                return@hasChange true
            }
            if (it.itemType == CreateNoteModel.TYPE_COVER) {
                change = toString2(it.cover , "") != toString2(receiveModel?.cover , "")
            } else if (it.itemType == CreateNoteModel.TYPE_TITLE) {
                change = toString2(it.title , "") != toString2(receiveModel?.title , "")
            } else if (it.itemType == CreateNoteModel.TYPE_CONTENT_TEXT) {
                change = toString2(it.content , "") != toString2(receiveModel?.content , "")
            } else if (it.itemType == CreateNoteModel.TYPE_CONTENT_IMAGE) {
                change = toString2(it.cover , "") != toString2(receiveModel?.cover , "")
            }
            if (change) {
                return@hasChange change
            }
            index++
        }
        return change
    }

    /**
     * Adds the event's tag to the tag view of every tag row; each such row's holder must be laid
     * out, since the lookup result is cast without a null check.
     */
    fun setLabel(recyclerView : RecyclerView , event: TopicTagEvent) {
        for (itemIndex in data.indices) {
            if (data[itemIndex].itemType == CreateNoteModel.TYPE_LABEL) {
                val viewHolder = recyclerView.findViewHolderForLayoutPosition(itemIndex) as BaseViewHolder
                getView(viewHolder).mPublishTagsView.addTag(event.data)
            }
        }
    }

    /**
     * 释放视屏
     */
    fun releaseVideo(recyclerView: RecyclerView) {
        // Only rows whose model reports a video are visited; each one's player is released through
        // its holder.
        for (position in data.indices) {
            if (data[position].isVideo()) {
                // Videos whose holder is not laid out are skipped; later videos in the list are
                // still released.
                val viewHolder = recyclerView.findViewHolderForLayoutPosition(position) as BaseViewHolder? ?: continue
                val myVideoView = getView(viewHolder).mVideoView
                myVideoView.release()
            }
        }
    }

    /**
     * 是否可以草稿箱
     * COVER         - v
     * TITLE         - v
     * TEXT          - v
     * IMAGE VIDEO   - v
     */
    fun canSave() : Boolean {
        // True if any cover, title, text or media row has content; tag rows do not count toward
        // saving a draft.
        var result = false
        for(item in data) {
            if (item.itemType == CreateNoteModel.TYPE_COVER) {
                //封面图片
                if (isNotEmpty(item.cover)) {
                    result = true
                }
            } else if (item.itemType == CreateNoteModel.TYPE_TITLE) {
                //空标题
                if (isNotEmpty(item.title)) {
                    result = true
                }
            } else if (item.itemType == CreateNoteModel.TYPE_CONTENT_TEXT) {
                //没内容|不然之前空空的
                if (!isEmpty(item.content)) {
                    result = true
                }
            } else if (item.itemType == CreateNoteModel.TYPE_CONTENT_IMAGE) {
                if (!isEmpty(item.cover)) {
                    result = true
                }
            }
        }
        return result
    }
}
