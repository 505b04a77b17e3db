package com.green.team.ui.fragment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

import b.e.b.f
import com.bigkoo.alertview.AlertView
import com.bigkoo.alertview.OnItemClickListener
import com.green.baselibrary.event.GenericEvent
import com.green.baselibrary.utils.readFileText
import com.green.baselibrary.utils.readObject
import com.green.team.data.protocol.CreateNoteReq
import com.green.team.data.protocol.PhotoModel
import com.green.team.data.protocol.ThumbEntity
import com.green.team.engine.MatisseImageEngine
import com.green.team.event.PhotoDeleteEvent
import com.green.team.event.TagAddEvent
import com.green.team.ui.PhotoPreviewActivity
import com.green.team.ui.TopicTagsActivity
import com.green.team.ui.VideoPreviewActivity
import com.green.team.ui.view.OnPhotoItemClickListener
import com.green.team.ui.view.OnTagClickListener
import com.green.team.ui.viewmodel.PublishViewModel
import com.green.videosdk.helper.VideoConfigHelper
import com.zaldanix.com.lvye.R
import com.previewlibrary.GPreviewBuilder
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy
import kotlinx.android.synthetic.main.publish_fragment.view.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.toast
import org.json.JSONObject

open class PublishFragment : Fragment() {

    companion object {
        fun create(): PublishFragment {
            return PublishFragment()
        }

        private const val REQUEST_CODE_PHOTO = 11
        private const val REQUEST_CODE_VIDEO = 12
        private const val REQUEST_CODE_ADD_TOPIC = 13
        /**
         * 传递工程文件路径
         */
        private const val KEY_PARAM_CONFIG = "project_json_path"

        /**
         * 视频封面地址
         */
        private const val KEY_PARAM_THUMBNAIL = "svideo_thumbnail"
    }

    private lateinit var viewModel: PublishViewModel
    private val mCreateNoteReq: CreateNoteReq by lazy {
        CreateNoteReq()

    }
    /**
     * These are the remaining media slots. Restored drafts and photo picks subtract from them, but
     * video picks do not.
     */
    private var mLimitPhotoNum = 6


    //选择结果
    private lateinit var mSelected: List<Uri>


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
            override fun onPhotoItemClick(index: Int, entity: ThumbEntity, photos: List<PhotoModel>?) {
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

                    val builder = GPreviewBuilder.a(this@PublishFragment)

                    builder.a(PhotoPreviewActivity::class.java)
                    builder.a(photos)
                    builder.a(true)
                    builder.a(index) //当前位置
                    builder.c(false)
                    builder.b(true)
                    builder.a(GPreviewBuilder.IndicatorType.Number)
                    builder.a()
                } else if (entity.type == 2) {
                    //视频
                    context?.startActivity<VideoPreviewActivity>("url" to "${entity.path}")
                }
            }
        })

        view!!.mPublishTagsView.setOnItemClickListener(object: OnTagClickListener {})


        view!!.mAddTagLayout.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // This is started from the activity, so the result goes to the activity and not to
                // this fragment's onActivityResult.
                activity?.startActivityForResult<TopicTagsActivity>(REQUEST_CODE_ADD_TOPIC)
            }
        })
    }

    /**
     * The same lazily created request is refreshed and returned on every call, so callers share
     * one instance.
     */
    fun getData():CreateNoteReq{
        mCreateNoteReq.title = view!!.mTitleView.text.toString()
        mCreateNoteReq.content = view!!.mContentView.text.toString()
        mCreateNoteReq.tags = view!!.mPublishTagsView.tags
        mCreateNoteReq.media_infos = view!!.mPhotoSelectView.medias
        return mCreateNoteReq
    }

    /**
     * This reads media_infos from the request object, which getData fills from the views. If
     * getData has not run since the last selection, the result reflects the restored draft or an
     * earlier call.
     */
    fun isEmpty():Boolean{
        if(mCreateNoteReq.media_infos.isNullOrEmpty()){
            activity?.toast("图片、视频必须选一种")
            return true
        }
        return false
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(PublishViewModel::class.java)

        initView()

        // This restores a saved draft if there is one. A media type missing from it is treated as
        // 1, which means pictures.
        val m  = readObject("key_create_data") as CreateNoteReq?
        m?.apply {
            mCreateNoteReq.title = title
            mCreateNoteReq.type = type
            mCreateNoteReq.content = content
            mCreateNoteReq.cover = cover
            mCreateNoteReq.media_infos = media_infos
            mCreateNoteReq.tags = tags

            view!!.mTitleView.setText(mCreateNoteReq.title)
            view!!.mContentView.setText(mCreateNoteReq.content)


            // The slot count is reduced only when the draft actually holds media.
            if(!media_infos.isNullOrEmpty()){
                view!!.mPhotoSelectView.setUriList(mCreateNoteReq.media_infos?: mutableListOf(),mCreateNoteReq.type?:1)
                mLimitPhotoNum  -= mCreateNoteReq.media_infos?.size?:0
            }

            view!!.mPublishTagsView.dealTags(mCreateNoteReq.tags)
        }
    }



    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Data is dereferenced only on RESULT_OK. Cancelled picks leave everything unchanged.
        if (requestCode == REQUEST_CODE_PHOTO && resultCode == Activity.RESULT_OK) {
            mSelected = Matisse.obtainResult(data!!)
            val selectPath = Matisse.obtainPathResult(data)
            f.a("mSelected: $mSelected")
            view!!.mPhotoSelectView.setUriList(selectPath, 1)

            // This subtracts again on every photo pick, so 6 slots minus picks of 3 and then 2
            // leaves 1.
            mLimitPhotoNum  -=   mSelected.size
            mCreateNoteReq.type = 1
        } else if (requestCode == REQUEST_CODE_VIDEO && resultCode == Activity.RESULT_OK) {
            mSelected = Matisse.obtainResult(data!!)
            val selectPath = Matisse.obtainPathResult(data)
            f.a("mSelected: $mSelected")
            view!!.mPhotoSelectView.setUriList(selectPath, 2)
            mCreateNoteReq.type = 2
            // Only the first picked path is used. A result with no paths would throw here.
            mCreateNoteReq.video_config = VideoConfigHelper.buildVideoConfig(context!!,selectPath[0])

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
    fun onMessageEvent(tagAddEvent: TagAddEvent) {
        view!!.mPublishTagsView.addTag(tagAddEvent.tag)
    }

    /**
     * Fragment has no onNewIntent callback, so this runs only when the host passes its intent in.
     * It takes the first clip of the first track from the project JSON and uses its "src" as the
     * video. Any read or parse failure, including a missing file, is caught and only printed.
     */
    fun onNewIntent(intent: Intent?) {
        intent?:return
        val thumbnailPath = intent.getStringExtra(KEY_PARAM_THUMBNAIL)
        val path = intent.getStringExtra(KEY_PARAM_CONFIG)
        path?.apply {
            try {
                val videoFilePath = readFileText(path) ?: throw NullPointerException()
                println("video file $videoFilePath")
                val json = JSONObject(videoFilePath)

                val clip = (json.getJSONArray("mTrackList")[0] as JSONObject).getJSONArray("mClipList")[0] as JSONObject

                val localPath = clip.getString("src")
                view!!.mPhotoSelectView.setUriList(mutableListOf(localPath),2)
                mCreateNoteReq.type = 2
                // This stores the project file path, while a video picked from local storage
                // stores the config built by VideoConfigHelper.
                mCreateNoteReq.video_config = path
                mCreateNoteReq.cover = thumbnailPath
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    /**
     * Neither the request code nor any entry past the first is checked. The photo picker opens
     * only once the camera permission from action-sheet position 0 is granted.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if ((grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
            val creator = Matisse.from(this@PublishFragment).a(MimeType.h())
            creator.b(true)
            creator.a(true)
            creator.d(R.style.Matisse_Dracula)
            creator.c(true)
            creator.a(CaptureStrategy(true, "com.zaldanix.com.lvye.fileprovider"))
            // The pick limit is whatever is left of the six slots. For example, with 4 restored
            // photos this allows 2.
            creator.b(mLimitPhotoNum)
            creator.c(1)
            creator.a(0.85f)
            creator.a(MatisseImageEngine())
            creator.a(REQUEST_CODE_PHOTO)
        }
    }

    protected fun showAlertView() {
        AlertView("选择图片/视频", "", "取消", null, arrayOf("拍摄或选择图片", "拍摄视频", "本地视频"), context,
            AlertView.Style.ActionSheet, OnItemClickListener { o, position ->
                if (!enableClick(position)) {
                    return@OnItemClickListener
                }
                when (position) {
                    0 -> {
                        // 申请CAMERA权限
                        if (Build.VERSION.SDK_INT >= 23) {
                            ActivityCompat.requestPermissions(
                                activity!!, arrayOf(Manifest.permission.CAMERA),
                                123
                            )
                        }
                    }

                    1 -> VideoConfigHelper.startVideoRecord(context!!)

                    2 -> {

                        val creator = Matisse.from(this@PublishFragment).a(MimeType.i())
                        creator.c(true)
                        creator.c(1)
                        creator.a(0.85f)
                        creator.a(MatisseImageEngine())
                        creator.a(REQUEST_CODE_VIDEO)
                    }
                }
            }).show()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(photoDeleteEvent: PhotoDeleteEvent) {
        view!!.mPhotoSelectView.deleteIndex(photoDeleteEvent.index)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(genericEvent: GenericEvent) {
        val photoSelectView = view!!.mPhotoSelectView
        genericEvent.data
        // This handler never completes normally
        throw NullPointerException()
    }

}
