/*
 * Builds or edits an AA activity post as a list of typed rows shown in a RecyclerView through
 * AACreateAdapter, and answers PublishCallback queries about it. On start the row list is either
 * seeded with a fixed template or filled from a CreateNoteModel passed in the arguments, and
 * copies of the rows are kept in mReceiveList as the baseline for change detection. Row taps open
 * choice dialogs or the city list, and the input panel starts photo or video pickers; their
 * results come back through onActivityResult, routed by request code, and are written into the
 * adapter. getData has to run before any check, because it pulls typed text out of the visible
 * EditTexts into the row models.
 */
package com.zaldanix.com.lvye.ui.fragment

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.com.baselibrary.impl.CommonCallback
import com.green.baselibrary.data.protocol.CreateNoteModel
import com.green.baselibrary.ext.setVisible
import com.green.baselibrary.utils.isEmpty
import com.green.baselibrary.utils.isNotEmpty
import com.green.baselibrary.utils.toInt
import com.green.baselibrary.utils.toString2
import com.zaldanix.addresssdk.citylist.CityListActivity
import com.zaldanix.com.lvye.R
import com.zaldanix.com.lvye.callback.PublishCallback
import com.zaldanix.com.lvye.ui.adapter.AACreateAdapter
import com.zaldanix.com.lvye.ui.dialog.AALevelDialog
import com.zaldanix.com.lvye.ui.dialog.AATimeDialog
import com.zaldanix.com.lvye.ui.dialog.AATimeLDialog
import com.zaldanix.com.lvye.ui.dialog.AATypeDialog
import com.zaldanix.com.lvye.ui.view.InputPanelView
import com.orhanobut.logger.Logger
import com.zhihu.matisse.Matisse
import kotlinx.android.synthetic.main.publish_travel_fragment.*
import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.toast

class PublishAAFragment : BasePhotoFragment() ,PublishCallback{
    /**
     * Created in initView, which onActivityCreated calls before initListener and before any data
     * is loaded, so every other method can rely on it being set.
     */
    lateinit var mAdapter : AACreateAdapter
    /**
     * Index of the last tapped row; the text input panel's visibility and every photo or video
     * insert use this row.
     */
    var mPosition = 0
    /**
     * Read again in onRequestPermissionsResult to choose the picker: 210 opens the single-image
     * cover picker, 212 the content photo picker. It must be set before doCameraPermissions is
     * called.
     */
    var mRequestCode = 210

    //限制添加照片和视频的数量
    var mLimitPhotoNum = 100 // 限制照片数量
    /**
     * Both counters act as remaining budgets: a pick subtracts the number of returned paths and
     * removing a media row adds one back. Example: 100 photos left, pick 3 gives 97, then closing
     * one photo row gives 98.
     */
    var mLimitVideoNum = 5    // 限制视频数量

    /**
     * Stays 0 for a new post; in edit mode it is taken from the incoming model and sent back as a
     * string by getData.
     */
    private var mAAId: Int? =0

    /**
     * Baseline for isModify, filled with copy() instances of the rows at load time and again in
     * onBundle, so later edits to the live rows do not reach it.
     */
    private var mReceiveList: ArrayList<CreateNoteModel> = ArrayList()

    /**
     * Backing list handed to the adapter in initView; only initData adds to it, for a new post.
     */
    private val mCreateData: MutableList<CreateNoteModel> = ArrayList()

    companion object {
        // With a model, it is stored under "key_create_model" so onActivityCreated opens in edit
        // mode; with null no arguments are set and the fragment starts in create mode.
        fun newInstance(createNoteModel: CreateNoteModel? = null): PublishAAFragment {
            val fragment = PublishAAFragment()
            createNoteModel?.let {
                val bundle = Bundle()
                bundle.putSerializable("key_create_model", createNoteModel)
                fragment.arguments = bundle
            }
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.publish_travel_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val serializable= arguments?.getSerializable("key_create_model")

        // initView must come before initListener and before either data branch, since all of them
        // use mAdapter and the RecyclerView.
        initView()
        initListener()
        if (serializable ==null  ){
            //创建
            initData()
        }else{
            //编辑
            val newNote=serializable as CreateNoteModel
            // Uses aa_id and falls back to note_id when aa_id is null.
            mAAId=(newNote.aa_id?:newNote.note_id).toInt()
            if(newNote.list !=null){
                mReceiveList.clear()
                newNote.list!!.forEach{
                    mReceiveList.add(it.copy())
                }
            }

            // The adapter shows the incoming list itself, while mReceiveList holds separate copies
            // to compare against.
            mAdapter.setNewData(newNote.list)
        }
    }

    private fun initListener() {
        // One listener handles both taps on child views inside a row and taps on whole rows.
        mTravelRecyclerView.addOnItemTouchListener(object : OnItemChildClickListener() {
            override fun onSimpleItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                val model = mAdapter.data[position]
                when (view.id) {
                    //编辑view
                    R.id.mCloseView -> {
                        // Closing a media row gives one slot back to the matching counter; closing
                        // a video also stops playback first.
                        if (mAdapter.isPhoto(position)) {
                            mLimitPhotoNum += 1
                        } else {
                            mLimitVideoNum += 1
                            releaseVideo()
                        }
                        mAdapter.data.removeAt(position)
                        // After the removal the next row has shifted into this position; if it is
                        // a text row with empty content it is removed as well. Example: rows [...,
                        // photo at 5, empty text at 6], closing the photo removes both.
                        if (mAdapter.data.size > position) {
                            val model = mAdapter.data[position]
                            if (model.itemType == CreateNoteModel.TYPE_CONTENT_TEXT
                                    && isEmpty(model.content)) {
                                mAdapter.data.removeAt(position)
                            }
                        }
                        mAdapter.notifyDataSetChanged()
                    }
                    R.id.mUpdateCoverView, R.id.mCloseView2 -> {
                        // Sets 210 before asking for permission, so the permission result opens
                        // the cover picker limited to one image.
                        mRequestCode = 210
                        doCameraPermissions(1, mRequestCode)
                    }
                    //选择状态view
                    R.id.mTypeView, R.id.mCloseView5 -> {
                        // Each choice dialog is seeded with the adapter's current value and writes
                        // the chosen string back through its callback.
                        val itemType = model.itemType
                        if (itemType == CreateNoteModel.TYPE_POWER) {
                            val dialog = AALevelDialog.newInstance(mAdapter.getLevel())
                            dialog.setResultCallback(object : CommonCallback {
                                override fun result(data: Any?) {
                                    mAdapter.setLevel(data as String)
                                }
                            })
                            dialog.setDimAmount(0.3f).setGravity(Gravity.BOTTOM).show(fragmentManager)
                        } else if (itemType == CreateNoteModel.TYPE_TYPE) {
                            val dialog = AATypeDialog.newInstance(mAdapter.getTypeTag())
                            dialog.setResultCallback(object : CommonCallback {
                                override fun result(data: Any?) {
                                    mAdapter.setTagType(data as String)
                                }
                            })
                            dialog.setDimAmount(0.3f).setGravity(Gravity.BOTTOM).show(fragmentManager)
                        } else if (itemType == CreateNoteModel.TYPE_TIME) {
                            val dialog = AATimeDialog.newInstance(mAdapter.getRange())
                            dialog.setResultCallback(object : CommonCallback {
                                override fun result(data: Any?) {
                                    mAdapter.setRangeTime(data as String)
                                }
                            })
                            dialog.setDimAmount(0.3f).setGravity(Gravity.BOTTOM).show(fragmentManager)
                        } else if (itemType == CreateNoteModel.TYPE_L_TIME) {
                            val dialog = AATimeLDialog.newInstance(mAdapter.getLTime())
                            dialog.setResultCallback(object : CommonCallback {
                                override fun result(data: Any?) {
                                    mAdapter.setLTime(data as String)
                                }
                            })
                            dialog.setDimAmount(0.3f).setGravity(Gravity.BOTTOM).show(fragmentManager)
                        } else if (itemType == CreateNoteModel.TYPE_O_PLACE) {
                            // Codes 103 and 102 tell the two city pickers apart; onActivityResult
                            // passes the returned "city" extra to setOCity or setCity.
                            activity?.startActivityForResult<CityListActivity>(103)
                            activity?.overridePendingTransition(R.anim.activity_up, R.anim.activity_silent)
                        } else if (itemType == CreateNoteModel.TYPE_PLACE) {
                            activity?.startActivityForResult<CityListActivity>(102)
                            activity?.overridePendingTransition(R.anim.activity_up, R.anim.activity_silent)
                        }
                    }
                    else -> {
                    }
                }
            }

            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                super.onItemClick(adapter, view, position)
                // Remembers the row so the input panel and later inserts target it; the panel is
                // shown only for text rows.
                mPosition = position
                mInputLayout.setVisible(mAdapter.isTextType(position))
            }
        })

        //监听recycleView item 滑动, 回收视频
        mTravelRecyclerView.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewDetachedFromWindow(view: View) {}
            // Every time a row is attached while scrolling, video playback in the list is
            // released.
            override fun onChildViewAttachedToWindow(view: View) {
                //循环列表时 暂停播放 回收
                mAdapter.releaseVideo(mTravelRecyclerView)
            }
        })

        mInputLayout.setOnInputStateListener(object : InputPanelView.OnInputStateListener {
            override fun show(): Boolean {
                // The panel may only show while the last tapped row is a text row.
                return mAdapter.isTextType(mPosition)
            }

            override fun hide() {
            }

            override fun onClick(view: View) {
                mAdapter.recordPoint(mTravelRecyclerView, mPosition)
                // Set to 212 so that, if the permission dialog answers later, the content photo
                // picker opens with the remaining photo budget; the video picker is started
                // directly with code 213.
                mRequestCode = 212
                if (view.id == R.id.mVideoLayout) {
                    showVideoControl(mLimitVideoNum, 213)
                } else if (view.id == R.id.mPicLayout) {
                    doCameraPermissions(mLimitPhotoNum, 212)
                }
            }
        })
    }

    fun releaseVideo() {
        mAdapter.releaseVideo(mTravelRecyclerView)
    }

    private fun initView() {
        mAdapter = AACreateAdapter(mCreateData)
        mTravelRecyclerView.adapter = mAdapter
        mTravelRecyclerView!!.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
    }

    /**
     * isModify, canSave and canPublish all call getData first so text still sitting in EditTexts
     * is written into the models before the adapter inspects them.
     */
    override fun isModify(): Boolean {
        getData()
        return mAdapter.isModify(mReceiveList)
    }

    override fun canSave(): Boolean {
        getData()
        return mAdapter.canSave()
    }

    /**
     * Walks every row from 0 to the last index and, for text, title and member-number rows, copies
     * the EditText text of the view holder at that layout position into the model. Rows whose
     * holder is null keep the values they already had. Returns a new AA model with status 200
     * wrapping the adapter's own list.
     */
    override fun getData(): CreateNoteModel {
        var index = 0
        val data = mAdapter.data
        val lastIndex = data.size - 1
        // Guards the do-while loop, which would otherwise read data[0] of an empty list.
        if (lastIndex >= 0) {
            do {
                val mModel = data[index]
                if (mModel.itemType == CreateNoteModel.TYPE_CONTENT_TEXT) {
                    val baseViewHolder = mTravelRecyclerView.findViewHolderForLayoutPosition(index)
                    Logger.e("baseViewHolder $baseViewHolder , index $index")
                    if (baseViewHolder != null) {
                        val mContentView = baseViewHolder.itemView.findViewById<EditText>(R.id.mContentView)
                        val edit = mContentView.text.toString()
                        mModel.content = edit
                    }
                } else if (mModel.itemType == CreateNoteModel.TYPE_TITLE) {
                    val baseViewHolder = mTravelRecyclerView.findViewHolderForLayoutPosition(index)
                    Logger.e("baseViewHolder $baseViewHolder , index $index")
                    if (baseViewHolder != null) {
                        val text = baseViewHolder.itemView.findViewById<EditText>(R.id.mTitleView)
                        mModel.title = text.text.toString()
                    }
                } else if (mModel.itemType == CreateNoteModel.TYPE_NUM) {
                    val baseViewHolder = mTravelRecyclerView.findViewHolderForLayoutPosition(index)
                    Logger.e("baseViewHolder $baseViewHolder , index $index")
                    if (baseViewHolder != null) {
                        val text = baseViewHolder.itemView.findViewById<EditText>(R.id.mTitleView4)
                        mModel.title = text.text.toString()
                    }
                    // The member count is stored as the same string typed into the title field
                    // of this row, also when the row is scrolled off screen.
                    mModel.member_num=mModel.title
                }

                // Ends the loop after the last row has been handled.
                if (index == lastIndex) {
                    break
                } else {
                    index++
                }

            } while (true)
        }

        return CreateNoteModel(type =  CreateNoteModel.AA, aa_id =mAAId.toString2(),
            status = 200, list = mAdapter.data)
    }

    override fun setData(list: MutableList<CreateNoteModel>) {
        mAdapter.setNewData(list)
    }

    /**
     * The adapter returns a message when something is missing; a non-empty message is shown as a
     * toast and publishing is refused.
     */
    override fun canPublish(): Boolean {
        getData()
        val result = mAdapter.canPublish()
        if (isNotEmpty(result)) {
            activity?.toast(result)
            return false
        }
        return true
    }

    //    界面初始化数据
    private fun initData() {
        // Template for a new post: cover, title, choice rows, member count, destination,
        // departure, sign-up deadline, a subtitle and one text row for the details.
        mCreateData.add(CreateNoteModel(type = CreateNoteModel.TYPE_COVER))
        val mDefaultText = resources.getString(R.string.do_aa_title_hint)
        mCreateData.add(CreateNoteModel(subTitle = "活动标题", hint = mDefaultText, type = CreateNoteModel.TYPE_TITLE))
        mCreateData.add(CreateNoteModel(subTitle = "活动类型", hint = resources.getString(R.string.select_hint), type = CreateNoteModel.TYPE_TYPE))
        mCreateData.add(CreateNoteModel(subTitle = "活动强度", hint = resources.getString(R.string.select_hint), type = CreateNoteModel.TYPE_POWER))
        mCreateData.add(CreateNoteModel(subTitle = "活动人数", hint ="如不填写，默认为无上限" , type = CreateNoteModel.TYPE_NUM))
        mCreateData.add(CreateNoteModel(subTitle = "活动时间", hint = resources.getString(R.string.select_hint), type = CreateNoteModel.TYPE_TIME))
        mCreateData.add(CreateNoteModel(subTitle = "目的地", hint = "请选择一个最终目的地所在的城市", type = CreateNoteModel.TYPE_O_PLACE))
        mCreateData.add(CreateNoteModel(subTitle = "出发地", hint = "请选择一个出发的城市\n若不选择为默认为不限", type = CreateNoteModel.TYPE_PLACE))
        mCreateData.add(CreateNoteModel(subTitle = "报名截止日期(选填)", hint = "不设置则默认为活动开始\n当日的0:00截止报名", type = CreateNoteModel.TYPE_L_TIME))
        mCreateData.add(CreateNoteModel(type = CreateNoteModel.TYPE_SUB_TITLE, subTitle = "活动详情"))
        mCreateData.add(CreateNoteModel(type = CreateNoteModel.TYPE_CONTENT_TEXT,
                hint = "请填写除活动以外的活动信息，方便报名的驴友能更清晰的了解本次活动，活动详情文字最多支持输入5000个字，图片插入最多支持50张，视频插入最多支持1个（小于800M)" ))
    }

    /**
     * Routes results by request code. 102 and 103 set the departure or destination city; 210 makes
     * the first picked path the cover; 212 and 213 insert the picked photos or videos at mPosition
     * and lower the matching budget. Example: 4 photos picked with 100 left gives 96. A null
     * intent returns early for the picker codes.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 102) {
            mAdapter.setCity(data?.getStringExtra("city"))
        } else if (requestCode == 103) {
            mAdapter.setOCity(data?.getStringExtra("city"))
        } else if (requestCode == 210) {
            if (data == null) return
            val mSelected = Matisse.obtainPathResult(data)
            val url = mSelected[0]
            mAdapter.updateCover(url)
        } else if (requestCode == 212) {
            if (data == null) return
            val mSelected = Matisse.obtainPathResult(data)
            mLimitPhotoNum -= mSelected.size
            mAdapter.updateImageContent(mPosition, mSelected)
        } else if (requestCode == 213) {
            if (data == null) return
            val mSelected = Matisse.obtainPathResult(data)
            mLimitVideoNum -= mSelected.size
            mAdapter.updateImageContent(mPosition, mSelected, true)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // If request is  cancelled, the result arrays are empty.
        if (grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
            // The cover picker is limited to one image; the content picker gets the remaining
            // photo budget.
            val num = if (mRequestCode == 210) 1 else mLimitPhotoNum
            showImageControl(num, mRequestCode)
        }
    }

    /**
     * Receives a recorded video path, lowers the video budget by one and inserts the path as a
     * video at mPosition; any exception is only printed.
     */
    override fun onNewIntent(intent: Intent?) {
        if (intent == null) return
        try {
            val videoPath = intent.getStringExtra("video_path")
            mLimitVideoNum -= 1
            mAdapter.updateImageContent(mPosition, mutableListOf(videoPath), true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Resets the change-detection baseline to the current rows, after getData has flushed the
     * EditText contents, so later isModify calls compare against this state.
     */
    override fun onBundle() {
        mReceiveList.clear()
        if (getData().list !=null){
            mReceiveList.clear()
            getData().list!!.forEach{
                mReceiveList.add(it.copy())
            }
        }
    }
}
