/*
 * Builds a travel note as a vertical list of CreateNoteModel rows (cover, title, text, labels and
 * media) shown by TravelCreateAdapter. Rows start from a fixed four-row template, or from a model
 * passed through newInstance, and a copy of the starting rows is kept as the baseline that
 * isModify compares against. Before any save, publish or modify check, getData copies the title,
 * text and tags typed into the visible rows back into the adapter's models. Picking media goes
 * through a camera permission request and then a Matisse result, with mRequestCode and mPosition
 * recording which request was made and for which row, while two counters track how many photos and
 * videos can still be added. Labels arrive as TopicTagEvent on the EventBus, so the fragment
 * registers in onCreate and unregisters in onDestroy.
 */
package com.zaldanix.com.lvye.ui.fragment

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.green.baselibrary.data.protocol.CreateNoteModel
import com.green.baselibrary.ext.setVisible
import com.green.baselibrary.utils.isEmpty
import com.green.baselibrary.utils.isNotEmpty
import com.zaldanix.com.lvye.R
import com.zaldanix.com.lvye.callback.PublishCallback
import com.zaldanix.com.lvye.event.TopicTagEvent
import com.zaldanix.com.lvye.ui.TopicTagsActivity
import com.zaldanix.com.lvye.ui.adapter.TravelCreateAdapter
import com.zaldanix.com.lvye.ui.view.InputPanelView
import com.zaldanix.com.lvye.ui.view.PublishTagsView
import com.orhanobut.logger.Logger
import com.zhihu.matisse.Matisse
import java.io.Serializable
import kotlinx.android.synthetic.main.publish_travel_fragment.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.toast

class PublishTravelFragment : BasePhotoFragment(), PublishCallback {

    /**
     * Assigned in initView, so any callback that uses it before onActivityCreated throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mAdapter: TravelCreateAdapter
    /**
     * Adapter position of the last clicked row; picked images and videos are inserted relative to
     * this row.
     */
    private var mPosition: Int = 0
    /**
     * 210 means a cover pick limited to one image and 212 means content images;
     * onRequestPermissionsResult reads it to choose the picker limit.
     */
    private var mRequestCode: Int = 210
    /**
     * Photo slots still free: each pick subtracts the number of paths returned and each removed
     * photo row adds one back, so picking 3 photos from 100 leaves 97.
     */
    private var mLimitPhotoNum: Int = 100
    private var mLimitVideoNum: Int = 5
    /**
     * Passed through unchanged into every model that getData builds; replaced by the received
     * model's note_id, which may be null.
     */
    private var mNoteId: Int? = 0
    /**
     * Baseline for isModify, holding copy() results so that later writes to the adapter's models
     * do not change it.
     */
    private val mReceiveList = mutableListOf<CreateNoteModel>()

    companion object {
        // Arguments are attached only for a non-null model, and onActivityCreated reads them back
        // under the same key.
        fun newInstance(createNoteModel: CreateNoteModel? = null): PublishTravelFragment {
            val fragment = PublishTravelFragment()
            if (createNoteModel != null) {
                val arguments = Bundle()
                arguments.putSerializable("key_create_model", createNoteModel)
                fragment.arguments = arguments
            }
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needed for the @Subscribe handler onMessageEvent to receive anything; the matching
        // unregister is in onDestroy.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.publish_travel_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // 这里自己会处理好是不是null
        val model: Serializable? = arguments?.getSerializable("key_create_model")
        // Order matters: initData fills mCreateData before initView builds the adapter on it, and
        // initListener uses that adapter.
        initData()
        initView()
        initListener()
        if (model != null) {
            val newModel = model as CreateNoteModel
            mNoteId = newModel.note_id

            if (newModel.list != null) {
                // The received rows become both the baseline copy and the adapter's data,
                // replacing the template rows.
                mReceiveList.clear()
                newModel.list!!.forEach {
                    mReceiveList.add(it.copy())
                }
            }
            mAdapter.setNewData(newModel.list)
        }
    }

    /**
     * Resets the baseline to the current edited state, so a later isModify reports only changes
     * made after this call.
     */
    override fun onBundle() {
        mReceiveList.clear()
        if (getData().list != null) {
            mReceiveList.clear()
            getData().list!!.forEach {
                mReceiveList.add(it.copy())
            }
        }
    }

    private fun initListener() {
        mTravelRecyclerView.addOnItemTouchListener(object : OnItemChildClickListener() {
            override fun onSimpleItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                when (view.id) {
                    R.id.mAddTagView -> {
                        // Started from the activity, so the result with code 13 reaches the
                        // activity, not this fragment's onActivityResult.
                        activity?.startActivityForResult<TopicTagsActivity>(13)
                    }
                    R.id.mEmptyLayout, R.id.mUpdateCoverView -> {
                        // The cover uses the same request code as the permission flow and takes a
                        // single image.
                        mRequestCode = 210
                        doCameraPermissions(1, mRequestCode)
                    }
                    R.id.mRemoveLayout -> {
                        // Removing a media row frees one slot in the matching counter; removing a
                        // video also stops playback first.
                        if (mAdapter.isPhoto(position)) {
                            mLimitPhotoNum++
                        } else {
                            mLimitVideoNum++
                            releaseVideo()
                        }
                        mAdapter.data.removeAt(position)

                        // If the row that moved up into the removed row's place is an empty text
                        // row, it is removed too: in [cover, title, text, image, empty text],
                        // removing the image at 3 also drops the empty text now at 3.
                        if (mAdapter.data.size > position) {
                            val mode = mAdapter.data[position]
                            if (mode.itemType == CreateNoteModel.TYPE_CONTENT_TEXT) {
                                if (mode.content.isEmpty()) {
                                    mAdapter.data.removeAt(position)
                                }
                            }
                        }
                        mAdapter.notifyDataSetChanged()
                    }
                }
            }

            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                super.onItemClick(adapter, view, position)
                mPosition = position
                // The input panel is visible only while the clicked row is a text row.
                mInputLayout.setVisible(mAdapter.isTextType(position))
            }
        })
        mTravelRecyclerView.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {
                // Any row that becomes attached causes the adapter to release video playback in
                // the list.
                mAdapter.releaseVideo(mTravelRecyclerView)
            }

            override fun onChildViewDetachedFromWindow(view: View) {
            }
        })
        mInputLayout.setOnInputStateListener(object : InputPanelView.OnInputStateListener {
            override fun show() = mAdapter.isTextType(mPosition)

            override fun hide() {
            }

            override fun onClick(view: View) {
                // Records the insert point before picking; videos go straight to the video picker
                // with code 213, while photos first go through the permission request with code
                // 212.
                mAdapter.recordPoint(mTravelRecyclerView, mPosition)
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
        // The adapter works directly on mCreateData, the template list built in initData.
        mAdapter = TravelCreateAdapter(mCreateData)
        mTravelRecyclerView.adapter = mAdapter
        mTravelRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
    }

    override fun isModify(): Boolean {
        getData()
        return mAdapter.isModify(mReceiveList)
    }

    override fun canSave(): Boolean {
        getData()
        return mAdapter.canSave()
    }

    override fun getData(): CreateNoteModel {
        // Only rows with a laid-out view holder are read; for rows scrolled off screen the models
        // keep their stored values. An empty list makes the range 0..-1, so the loop does not run.
        for (index in 0..(mAdapter.data.size - 1)) {
            val model = mAdapter.data[index]
            if (model.itemType == CreateNoteModel.TYPE_CONTENT_TEXT) {
                val baseViewHolder = mTravelRecyclerView.findViewHolderForLayoutPosition(index)
                var contentView: EditText
                Logger.e("baseViewHolder $baseViewHolder , index $index")
                if (baseViewHolder != null) {
                    contentView = (baseViewHolder as BaseViewHolder).itemView.findViewById(R.id.mContentView)
                    model.content = contentView.text.toString()
                }
            } else if (model.itemType == CreateNoteModel.TYPE_TITLE) {
                val baseViewHolder = mTravelRecyclerView.findViewHolderForLayoutPosition(index)
                var contentView: EditText
                Logger.e("baseViewHolder $baseViewHolder , index $index")
                if (baseViewHolder != null) {
                    contentView = (baseViewHolder as BaseViewHolder).itemView.findViewById(R.id.mTitleView)
                    model.title = contentView.text.toString()
                }
            } else if (model.itemType == CreateNoteModel.TYPE_LABEL) {
                val baseViewHolder = mTravelRecyclerView.findViewHolderForLayoutPosition(index)
                var contentView: PublishTagsView
                Logger.e("baseViewHolder $baseViewHolder , index $index")
                if (baseViewHolder != null) {
                    contentView = (baseViewHolder as BaseViewHolder).itemView.findViewById(R.id.mPublishTagsView)
                    model.tags = contentView.getSelectedTags()
                    model.tags_entity = contentView.getTags()
                }
            }
        }
        // Wraps the adapter's own list rather than a copy, with a fixed status of 100.
        return CreateNoteModel(type = CreateNoteModel.TRAVEL, note_id = mNoteId, status = 100,
                list = mAdapter.data)
    }

    override fun setData(list: MutableList<CreateNoteModel>) {
        mAdapter.setNewData(list)
    }

    override fun canPublish(): Boolean {
        getData()
        val result = mAdapter.canPublish()
        // A non-empty message from the adapter means the note cannot be published, and the message
        // is shown as a toast.
        if (result.isNotEmpty()) {
            activity?.toast(result)
            return false
        }
        return true
    }

    private val mCreateData = mutableListOf<CreateNoteModel>()
    // 初始化
    private fun initData() {
        // Template order is cover, title, body text, then labels; title and text carry hint
        // strings.
        var model: CreateNoteModel = CreateNoteModel(type = CreateNoteModel.TYPE_COVER)
        mCreateData.add(model)

        model = CreateNoteModel(type = CreateNoteModel.TYPE_TITLE,
                hint = resources.getString(R.string.do_travel_title))
        mCreateData.add(model)

        model = CreateNoteModel(type = CreateNoteModel.TYPE_CONTENT_TEXT,
                hint = resources.getString(R.string.do_travel_content))
        mCreateData.add(model)

        model = CreateNoteModel(type = CreateNoteModel.TYPE_LABEL)
        mCreateData.add(model)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed picks return early without changing the counters.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        if (requestCode == 210) {
            val list = Matisse.obtainPathResult(data)
            // The cover uses only the first returned path.
            mAdapter.updateCover(list[0])
        } else {
            if (requestCode == 212) {
                val list = Matisse.obtainPathResult(data)
                // Counters shrink by the number actually picked, so the next picker offers only
                // the slots still free.
                mLimitPhotoNum -= list.size
                mAdapter.updateImageContent(mPosition, list)
            } else if (requestCode == 213) {
                val list = Matisse.obtainPathResult(data)
                mLimitVideoNum -= list.size
                mAdapter.updateImageContent(mPosition, list, true)
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Only the first grant result is checked; the cover pick is limited to 1, and content
        // picks to the remaining photo slots.
        if (grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
            showImageControl(if (mRequestCode == 210) 1 else mLimitPhotoNum, mRequestCode)
        }
    }

    override fun onNewIntent(intent: Intent?) {
        if (intent == null) {
            return
        }
        try {
            // A video path arriving through a new intent uses one video slot and is inserted at
            // the remembered row; any exception is caught and printed.
            val videoPath = intent.getStringExtra("video_path")
            mLimitVideoNum--
            mAdapter.updateImageContent(mPosition, mutableListOf(videoPath), true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: TopicTagEvent) {
        // Applies the received tags to the label row of the list.
        mAdapter.setLabel(mTravelRecyclerView, event)
    }
}
