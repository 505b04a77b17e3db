package com.zaldanix.com.lvye.ui.fragment

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bigkoo.alertview.AlertView
import com.bigkoo.alertview.OnItemClickListener
import com.green.baselibrary.data.protocol.CreateNoteModel
import com.green.videosdk.utils.jumpToRecorder
import com.zaldanix.com.lvye.R
import com.zaldanix.com.lvye.callback.PublishCallback
import com.zaldanix.com.lvye.data.protocol.PhotoModel
import com.zaldanix.com.lvye.data.protocol.ThumbEntity
import com.zaldanix.com.lvye.event.DelIndexEvent
import com.zaldanix.com.lvye.event.TopicTagEvent
import com.zaldanix.com.lvye.ui.PhotoPreviewActivity
import com.zaldanix.com.lvye.ui.TopicTagsActivity
import com.zaldanix.com.lvye.ui.VideoPreviewActivity
import com.zaldanix.com.lvye.ui.view.OnPhotoItemClickListener
import com.orhanobut.logger.Logger
import com.previewlibrary.GPreviewBuilder
import com.zhihu.matisse.Matisse
import kotlinx.android.synthetic.main.publish_fragment.view.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.toast

/**
 * Picture or video note: title, text, up to six photos or one video, and tags. The type chosen in
 * the publish menu ("picture", "record" or "video") opens the matching picker first.
 */
open class PublishFragment : BasePhotoFragment(), PublishCallback {

    companion object {
        fun newInstance(type: String): PublishFragment {
            return PublishFragment().apply {
                arguments = Bundle().apply {
                    putString("key_type", type)
                }
            }
        }

        private const val REQUEST_CODE_ADD_TOPIC = 13
    }

    private val mCreateNoteReq: CreateNoteModel by lazy {
        CreateNoteModel()

    }
    /**
     * These are the remaining media slots. Photo picks subtract from them, but video picks do not.
     */
    private var mLimitPhotoNum = 6


    /**
     * Index is the action-sheet position: 0 for photos, 1 for video recording, 2 for a local
     * video. Photos and video cannot be mixed, and nothing can be added once the remaining slot
     * count drops below 1.
     */
    private fun enableClick(index: Int): Boolean {
        if (mLimitPhotoNum < 1) {
            return false
        }

        if (index == 0) {
            val hasVideo = view!!.mPhotoSelectView.hasVideo()
            if (hasVideo) {
                context?.toast("视频和图片只能选一种")
                return false
            }
        } else if (index == 1 || index == 2) {
            val hasPicture = view!!.mPhotoSelectView.hasPicture()
            if (hasPicture) {
                context?.toast("视频和图片只能选一种")
                return false
            }
        }
        return true
    }


    private fun initView() {
        view!!.mPhotoSelectView.setOnItemClickListener(object : OnPhotoItemClickListener {
            override fun onItemClick(index: Int, entity: ThumbEntity, photos: List<PhotoModel>?) {
                if (entity.viewType == 1) {
                    //添加按钮
                    showAlertView()
                    return
                }
                if (entity.type == 1) {
                    //图片
                    if (photos.isNullOrEmpty()) {
                        return
                    }

                    GPreviewBuilder.from(this@PublishFragment)
                            .to(PhotoPreviewActivity::class.java)
                            .setData(photos)
                            .setCurrentIndex(index) //当前位置
                            .setSingleFling(true)
                            .setType(GPreviewBuilder.IndicatorType.Number)
                            .start()
                } else if (entity.type == 2) {
                    //视频
                    context?.startActivity<VideoPreviewActivity>("url" to "${entity.path}")
                }
            }
        })

        view!!.mAddTagLayout.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // This is started from the activity, so the result goes to the activity and not to
                // this fragment's onActivityResult. The tag itself arrives as a TopicTagEvent.
                activity?.startActivityForResult<TopicTagsActivity>(REQUEST_CODE_ADD_TOPIC)
            }
        })
    }

    /**
     * The same lazily created model is refreshed and returned on every call, so callers share
     * one instance.
     */
    override fun getData(): CreateNoteModel {
        mCreateNoteReq.title = view!!.mTitleView.text.toString()
        mCreateNoteReq.content = view!!.mContentView.text.toString()
        mCreateNoteReq.tags = view!!.mPublishTagsView.getSelectedTags()
        mCreateNoteReq.media_infos = view!!.mPhotoSelectView.getMedias()
        return mCreateNoteReq
    }

    /**
     * Publishing needs photos or a video.
     */
    override fun canPublish(): Boolean {
        if(getData().media_infos.isNullOrEmpty()){
            activity?.toast("图片、视频必须选一种")
            return false
        }
        return true
    }

    override fun canSave(): Boolean = !getData().isEmpty2()

    override fun isModify(): Boolean = !getData().isEmpty2()

    override fun setData(list: MutableList<CreateNoteModel>) {
    }

    override fun onBundle() {
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()

        // The menu entry picked before this page opens the matching picker once.
        if (savedInstanceState == null) {
            when (arguments?.getString("key_type")) {
                "picture" -> onAction(0)
                "record" -> onAction(1)
                "video" -> onAction(2)
            }
        }
    }



    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Data is dereferenced only on RESULT_OK. Cancelled picks leave everything unchanged.
        if (requestCode == REQUEST_CODE_PHOTO && resultCode == Activity.RESULT_OK) {
            val selectPath = Matisse.obtainPathResult(data!!)
            Logger.d("mSelected: $selectPath")
            view!!.mPhotoSelectView.setUriList(selectPath, 1)

            // This subtracts again on every photo pick, so 6 slots minus picks of 3 and then 2
            // leaves 1.
            mLimitPhotoNum  -=   selectPath.size
            mCreateNoteReq.type = 1
        }


    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration lasts until onDestroy, and the handlers below are delivered on the main
        // thread.
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        // Inflate the layout for this fragment

        return inflater.inflate(R.layout.publish_fragment, container, false)
    }


    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(tagAddEvent: TopicTagEvent) {
        view!!.mPublishTagsView.addTag(tagAddEvent.data)
    }

    /**
     * The recorder and the video editor hand the chosen video back to the host activity as
     * "video_path", and the host passes its intent in here. The path is uploaded as it is.
     */
    override fun onNewIntent(intent: Intent?) {
        intent?:return
        val path = intent.getStringExtra("video_path")
        path?.apply {
            view!!.mPhotoSelectView.setUriList(mutableListOf(path),2)
            mCreateNoteReq.type = 2
        }
    }


    /**
     * Neither the request code nor any entry past the first is checked. The photo picker opens
     * only once the camera permission from action-sheet position 0 is granted.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if ((grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
            // The pick limit is whatever is left of the six slots.
            showImageControl(mLimitPhotoNum, REQUEST_CODE_PHOTO)
        }
    }

    protected fun showAlertView() {
        AlertView("选择图片/视频", "", "取消", null, arrayOf("拍摄或选择图片", "拍摄视频", "本地视频"), context,
            AlertView.Style.ActionSheet, OnItemClickListener { o, position ->
                onAction(position)
            }).show()
    }

    private fun onAction(position: Int) {
        if (!enableClick(position)) {
            return
        }
        when (position) {
            // 申请CAMERA权限
            0 -> doCameraPermissions(mLimitPhotoNum, REQUEST_CODE_PHOTO)

            1 -> jumpToRecorder(context!!)

            2 -> showVideoControl()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(photoDeleteEvent: DelIndexEvent) {
        // A deleted photo gives its slot back (video picks take none).
        if (view!!.mPhotoSelectView.hasPicture()) mLimitPhotoNum++
        view!!.mPhotoSelectView.deleteIndex(photoDeleteEvent.index)
    }

}
