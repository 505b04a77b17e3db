/*
 * Publishes a note by compressing its media, uploading it through OOSUploadManager and then
 * posting the note to the server, reporting progress through mProgressData and a final state
 * through mLockedData. prepare picks the route by req.type: type 1 images run compressPicture,
 * uploadToOOS and submitToServer; type 2 video either uploads directly or runs compressVideo
 * first; TRAVEL and AA run compressPicture2, compressVideo2, uploadToOOS2 and submitToServer2. All
 * steps read and write the shared mCreateNoteModel, so prepare must run before anything else.
 * onPause sets a flag that stops new uploads and hides upload errors, and onRetry clears it and
 * resumes.
 */
package com.zaldanix.com.lvye.ui.viewmodel

import android.content.Context
import android.util.Log

import androidx.lifecycle.MutableLiveData

import com.green.baselibrary.data.net.RetrofitFactory
import com.green.baselibrary.data.protocol.BaseResp
import com.green.baselibrary.data.protocol.CreateNoteModel
import com.green.baselibrary.data.protocol.NotesResp
import com.green.baselibrary.ext.execute2
import com.green.baselibrary.manager.UserCenter
import com.green.baselibrary.rx.BaseObserver2
import com.green.baselibrary.ui.activity.BaseActivity
import com.green.baselibrary.utils.PathUtil
import com.green.baselibrary.utils.isEmpty
import com.green.baselibrary.utils.isNotEmpty
import com.green.baselibrary.utils.toString3
import com.green.baselibrary.viewmodel.BaseViewModel
import com.green.videosdk.utils.PublishManager
import com.zaldanix.com.lvye.data.api.CreateNoteApi
import com.zaldanix.com.lvye.db.RealmOperationHelper
import com.zaldanix.com.lvye.where1
import com.zaldanix.com.lvye.db.CreateRealmEntity
import com.zaldanix.toolssdk.utils.DeleteFileUtil
import com.zaldanix.toolssdk.utils.OOSUploadManager
import com.zaldanix.toolssdk.utils.PhotoCompressManager
import com.orhanobut.logger.Logger
import com.green.baselibrary.common.RealmType

import io.reactivex.Observable

import java.io.File

import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

class PublishViewModel : BaseViewModel() {

    /**
     * Share of the 100-point bar for one weighted unit of a TRAVEL/AA list, set in prepare. For a
     * cover, two images and one video the weight is 1+1+1+5 = 8, so each unit is 12.5.
     */
    private var mEveryPercent = 0f
    /**
     * Read only in prepare, as the numerator for mEveryPercent.
     */
    private var mTotalPercent = 100f //总进度为 100
    /**
     * Progress snapshot taken by onPause. The uploadToOOS progress callbacks drop any value below
     * it, so the bar does not move backwards after a resume.
     */
    private var mCurrentProgress = 0
    /**
     * Set by onPause and cleared by prepare and onRetry. Uploads do not start while it is set, and
     * upload errors are then ignored.
     */
    private var mOnPause = false
    /**
     * Becomes true once upload success has stored the URLs in mCreateNoteModel, so onRetry can go
     * straight to submitToServer.
     */
    private var mUploaded = false

    /**
     * Assigned only in prepare. Calling onRetry, an upload or a submit before prepare throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mCreateNoteModel: CreateNoteModel

    /**
     * Always posted on the UI thread, through setProgress or directly in submitToServer.
     */
    val mProgressData = MutableLiveData<Int>() //进度
    /**
     * Every value is posted through setLockedData, which also resets mIncrement to 0.
     */
    val mLockedData = MutableLiveData<Int>() // 0 默认 1 成功 2 压缩失败 3 上传失败

    /**
     * 准备工作
     */
    fun prepare(context: Context, req: CreateNoteModel) {
        mCreateNoteModel = req
        mOnPause = false
        mUploaded = false
        Logger.e("startUpload upload type is " + req.type)
        // Types not matched here do nothing and leave both LiveData untouched.
        when (req.type) {
            1 -> compressPicture(context, req.media_infos)
            2 -> {
                if (isEmpty(req.video_config)) {
                    // With no video config, the first media path is uploaded as a video with
                    // startProgress 0, so the upload fills the whole bar. A null or empty
                    // media_infos sends an empty string.
                    uploadToOOS(context, arrayListOf(req.media_infos?.firstOrNull() ?: ""), type = 2, startProgress = 0)
                } else {
                    // video_config is used as the source path. Compression fills roughly the first
                    // half of the bar, and the upload then continues from 49.
                    compressVideo(context, req.video_config)
                }
            }
            CreateNoteModel.TRAVEL , CreateNoteModel.AA -> {
                // Weighs each list item: a cover counts 1, a content image 1, a content video 5
                // and any other item 0. A null list gives 0.
                val size = req.list?.sumBy {
                    when (it.itemType) {
                        CreateNoteModel.TYPE_COVER -> 1
                        CreateNoteModel.TYPE_CONTENT_IMAGE -> {
                            if (it.isVideo()) {
                                5
                            } else {
                                1
                            }
                        }
                        else -> 0
                    }
                } ?: 0
                Logger.e("prepare >> $size")
                mEveryPercent = mTotalPercent / size

                // compressPicture2 chains into compressVideo2 and then uploadToOOS2 on success.
                compressPicture2(context)
            }
        }
    }

    /**
     * 视频压缩
     */
    private fun compressVideo(context: Context, path: String?) {
        // Returns without posting any state, so the UI keeps its current lock state.
        if (path.isNullOrEmpty()){
            return
        }
        val publishManager = PublishManager(context)
        publishManager.compress(path, PathUtil.getComposeOutputPath(context),
                object : PublishManager.MyComposeListenerImpl() {
                    override fun onComposeProgress(i: Int) {
                        Logger.d("wl >> onComposeProgress $i")
                        // Compose progress is halved so that compression occupies the lower half
                        // of the bar.
                        setProgress(context, i / 2)
                    }

                    override fun onComposeCompleted() {
                        Logger.d("wl >> onComposeCompleted ${File(PathUtil.getComposeOutputPath(context)).exists()}")
                        (context as BaseActivity).runOnUiThread {
                            // startProgress 49 maps upload progress to 49 + progress/2, so the
                            // upload continues where compression stopped.
                            uploadToOOS(context, arrayListOf(PathUtil.getComposeOutputPath(context)), type = 2, startProgress = 49)
                        }
                    }

                    override fun onComposeError(i: Int) {
                        // State 2 means compression failed.
                        setLockedData(context, 2)
                    }
                })
    }

    /**
     * Performs no compression. It starts the list upload right away and runs only after
     * compressPicture2 succeeds.
     */
    private fun compressVideo2(context: Context) {
        uploadToOOS2(context)
        Logger.e("compressVideo2 start... ")
    }

    /**
     * 图片压缩
     */
    private fun compressPicture(context: Context, photos: List<String>?) {
        // A null or empty list returns without posting any state.
        if (photos.isNullOrEmpty()) {
            return
        }
        val outDir = File(PathUtil.getPictureCompressDir(context))

        // Counts the compressions still outstanding. The success that arrives while it equals 1
        // starts the upload.
        var doneCount = photos.size
        // Compression fills 0–50 in equal steps. With 4 photos each step is 12.5, and the reported
        // values are 12, 25, 37 and 50.
        val everyProgress = 50f / doneCount
        var currentProgress = everyProgress
        val temp = ArrayList<String>()

        // mkdirs is true when it creates the folder, and isDirectory is true when the folder
        // already exists. If neither holds, nothing runs and no state is posted.
        if (outDir.mkdirs() || outDir.isDirectory) {
            Luban.with(context)
                    .load(photos)
                    .ignoreBy(100)
                    .setTargetDir(outDir.path)
                    .setCompressListener(object : OnCompressListener {
                        override fun onStart() {}
                        override fun onSuccess(file: File) {
                            // Ignores successes that arrive after the count reaches 0.
                            if (doneCount < 1) {
                                return
                            }
                            // temp holds paths in completion order, so the uploaded order can
                            // differ from the input order.
                            temp.add(file.path)
                            //回调进度
                            setProgress(context, currentProgress.toInt())
                            currentProgress += everyProgress
                            // The upload uses the defaults, type 1 and startProgress 49.
                            if (doneCount == 1) {
                                //全部压缩完毕
                                uploadToOOS(context, temp)
                            }
                            // The count is decremented after the check, so with n photos the nth
                            // success triggers the upload.
                            doneCount--
                        }

                        override fun onError(e: Throwable) {
                            setLockedData(context, 2)
                        }
                    }).launch()
        }
    }

    /**
     * Running progress total for TRAVEL/AA. compressPicture2 and uploadToOOS2's onNext add to it,
     * and setLockedData resets it to 0.
     */
    private var mIncrement: Float = 0F
    private fun compressPicture2(context: Context) {

        val photoCompressManager = PhotoCompressManager(context)
        val pictureCompressDir = PathUtil.getPictureCompressDir(context)
        // Compresses the items of mCreateNoteModel.list into the picture dir. The result passed to
        // onSuccess is not used, and the next step reads mCreateNoteModel.list again.
        photoCompressManager.compress(pictureCompressDir, mCreateNoteModel.list, object : PhotoCompressManager.CompressCallback {
            override fun onSuccess(result: MutableList<CreateNoteModel>) {
                compressVideo2(context)
            }

            override fun onProgress(progress: Int) {
                // Each callback adds half a unit whatever the progress value is. At 12.5 per unit
                // that is 6.25 per callback.
                mIncrement += (mEveryPercent / 2)
                Log.e("WLONG", "  compressPicture2... ${mIncrement.toInt()}")
                setProgress(context, mIncrement.toInt())
            }

            override fun onError(msg: String) {
                setLockedData(context, 2)
            }

        })
    }

    /**
     * 上传 七牛
     */
    fun uploadToOOS(context: Context, files: List<String>, type: Int = 1, startProgress: Int = 49) {
        Logger.d("upload to qn")
        // While paused nothing is uploaded and no state is posted, so onRetry has to restart the
        // upload.
        if (mOnPause) {
            return
        }
        val uploadManager = OOSUploadManager(context)

        if (type == 1) {
            uploadManager.putImgList(files, object : OOSUploadManager.OOSCallback {
                override fun onSuccess2(result: MutableList<CreateNoteModel>) {

                }

                override fun onSuccess(picUrls: List<String>) {
                    if (picUrls.isNullOrEmpty()) {
                        return
                    }
                    // The first uploaded URL also becomes the cover. The video branch below does
                    // not set a cover.
                    mCreateNoteModel.media_infos = picUrls
                    mCreateNoteModel.cover = picUrls[0]
                    mUploaded = true
                    submitToServer(context)
                }

                override fun onError(msg: String) {
                    if (mOnPause) {
                        return
                    }
                    setLockedData(context, 3)
                }

                override fun onProgress(progress: Int, maxProgress: Int) {
                    // maxProgress is ignored. A progress of 40 maps to 49 + 20 = 69.
                    val calcProgress = 49 + (progress / 2)

                    if (calcProgress < mCurrentProgress) {
                        return
                    }
                    setProgress(context, calcProgress)
                }

                override fun onNext(nextType: Int) {

                }

            })
        } else {
            // Only the first path is uploaded. An empty list throws IndexOutOfBoundsException
            // here.
            val file = files[0]
            uploadManager.putVideo(file, object : OOSUploadManager.OOSCallback {
                override fun onSuccess2(result: MutableList<CreateNoteModel>) {

                }

                override fun onSuccess(picUrls: List<String>) {
                    if (picUrls.isNullOrEmpty()) {
                        return
                    }
                    mCreateNoteModel.media_infos = picUrls
                    mUploaded = true
                    submitToServer(context)
                }

                override fun onError(msg: String) {
                    if (mOnPause) {
                        return
                    }
                    setLockedData(context, 3)
                }

                override fun onProgress(progress: Int, maxProgress: Int) {
                    if (mOnPause) {
                        return
                    }
                    // With startProgress 0 the bar follows the upload directly, one below it, so
                    // 100 shows as 99 and only a successful submit reaches 100. Otherwise 49 +
                    // 100/2 = 99.
                    val calcProgress = if (startProgress == 0) {
                        progress - 1
                    } else {
                        startProgress + (progress / 2)
                    }

                    if (calcProgress < mCurrentProgress) {
                        return
                    }
                    setProgress(context, calcProgress)
                }

                override fun onNext(nextType: Int) {

                }

            })
        }
    }

    private fun uploadToOOS2(context: Context) {
        Logger.e("upload to qn")
        if (mOnPause) {
            return
        }
        val uploadManager = OOSUploadManager(context)

        // Uploads every item of the list. Only onSuccess2 moves on to submitToServer2; onSuccess
        // is left empty.
        uploadManager.putPaths2(mCreateNoteModel.list, object : OOSUploadManager.OOSCallback {
            override fun onSuccess2(result: MutableList<CreateNoteModel>) {
                submitToServer2(context)
            }

            override fun onSuccess(picUrls: List<String>) {
            }

            override fun onError(msg: String) {
                if (mOnPause) {
                    return
                }
                setLockedData(context, 3)
            }

            override fun onNext(nextType: Int) {
                // Adds the share of the item just finished. nextType 0 adds half a unit,
                // completing an image whose other half came from compression; any other value adds
                // 5 units for a video. At 12.5 per unit that is 6.25 or 62.5.
                mIncrement += run {
                    if (nextType == 0) {
                        mEveryPercent / 2
                    } else {
                        mEveryPercent * 5
                    }
                }
            }

            override fun onProgress(progress: Int, type: Int) {
                // Progress inside the current item is shown on top of mIncrement without changing
                // it. Unlike uploadToOOS, this path does not check mCurrentProgress.
                val currentIncrement = mIncrement

                val f = when (type) {
                    // At 12.5 per unit and progress 50, an image adds 12.5 × 50/200 = 3.125 and a
                    // video adds 12.5 × 5 × 0.5 = 31.25.
                    0 -> (mEveryPercent * (progress / (100F * 2)))
                    else -> mEveryPercent * 5 * (progress / 100F)

                }
                // With mIncrement at 18.75 and f at 3.125 this shows 18 + 3 − 1 = 20.
                setProgress(context, currentIncrement.toInt() + f.toInt() - 1)
            }
        })
    }


    /**
     * 更新进度
     */
    internal fun setProgress(context: Context, progress: Int) {
        (context as BaseActivity).runOnUiThread {
            // LiveData.setValue must run on the main thread, and the upload and compression
            // callbacks can arrive on other threads, hence runOnUiThread. context must be a
            // BaseActivity.
            mProgressData.value = progress
        }
    }

    /**
     * 锁定按钮状态
     */
    internal fun setLockedData(context: Context, type: Int) {
        // Reset on the caller's thread before the state is posted, so a later run starts counting
        // from 0.
        mIncrement = 0f
        (context as BaseActivity).runOnUiThread {
            mLockedData.value = type
        }
    }

    /**
     * 上传数据到服务器
     */
    fun submitToServer(context: Context) {
        Logger.e("submit to server")

        val createNoteApi = RetrofitFactory.instance.create(CreateNoteApi::class.java)
        // Uses toMap, unlike the TRAVEL path, which uses toTravelMap.
        createNoteApi.createNote(mCreateNoteModel.toMap())
                .execute2(object : BaseObserver2<BaseResp<NotesResp>>() {
                    override fun onNext(  t: BaseResp<NotesResp>) {
                        try {
                            (context as BaseActivity).runOnUiThread { 
                                // The bar is set to 100 only after the server accepts the note.
                                mProgressData.value = 100
                            }
                            setLockedData(context, 1)

                            //通知更新
                            val  resp: NotesResp? = t.ext?.note_list?.get(0) ?: t.data
                            UserCenter.notifyPublish(resp)

                            // Removes both the compressed-picture and the video-compose folders.
                            deleteCacheFile(context)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        // State 3 is also used for a server failure. mUploaded stays true, so
                        // onRetry only resubmits.
                        setLockedData(context, 3)
                    }
                })
    }

    internal fun deleteCacheFile(context: Context) {
        DeleteFileUtil.deleteDirectory(PathUtil.getPictureCompressDir(context))
        DeleteFileUtil.deleteDirectory(PathUtil.getVideoComposeDir(context))
    }

    fun submitToServer2(context: Context) {
        Logger.e("submit to server")

        // TRAVEL creates a note from toTravelMap. AA creates or updates an AA entry from toAAMap.
        val isAA = mCreateNoteModel.type == CreateNoteModel.AA
        if (!isAA) {
            val createNoteApi = RetrofitFactory.instance.create(CreateNoteApi::class.java)
            createNoteApi.createNote(mCreateNoteModel.toTravelMap())
                    .execute2(object : BaseObserver2<BaseResp<NotesResp>>() {
                        override fun onNext(  t: BaseResp<NotesResp>) {

                            try {

                                setProgress(context, 100)
                                setLockedData(context, 1)

                                //通知更新
                                val  resp = t.ext?.note_list?.getOrNull(0) ?: t.data
                                UserCenter.notifyPublish(resp)
                                deleteCacheFile(context)
                                //删除已成功提交的本地数据
                                deleteLocalCreateData(mCreateNoteModel.create_id
                                        ?: 0, 0)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }

                        override fun onError(e: Throwable) {
                            super.onError(e)
                            setLockedData(context, 3)
                        }
                    })
        } else {
            // Uses aa_id converted by toString3, falling back to note_id when that yields null.
            var aaId = mCreateNoteModel.aa_id.toString3() ?: mCreateNoteModel.note_id
            // 没有 id 时新建，否则更新
            val observable: Observable<BaseResp<NotesResp>> = if (!isNotEmpty(aaId)) {
                RetrofitFactory.instance.create(CreateNoteApi::class.java)
                        .createAA(mCreateNoteModel.toAAMap())
            } else {
                RetrofitFactory.instance.create(CreateNoteApi::class.java)
                        .updateAA(mCreateNoteModel.toAAMap())
            }

            observable.execute2(object : BaseObserver2<BaseResp<NotesResp>>() {
                override fun onNext(  t: BaseResp<NotesResp>) {

                    try { 

                        setProgress(context, 100)
                        setLockedData(context, 1)

                        Logger.e("AABox>>> submitToServer6")
                        //通知更新
                        var resp: NotesResp? = t.ext?.note_list?.get(0) ?: t.data//提交成功后的服务器数据

                        Logger.e("AABox>>> submitToServer5")
                        if (resp != null) {
                            // Copies the local is_modify flag onto the response before listeners
                            // receive it, defaulting to false.
                            resp.is_modify = mCreateNoteModel.is_modify ?: false
                        }

                        Logger.e("AABox>>> submitToServer4")
                        UserCenter.notifyPublish(resp)
                        Logger.e("AABox>>> submitToServer")
                        deleteCacheFile(context)//删除缓存文件

                        Logger.e("AABox>>> submitToServer2")
                        deleteLocalCreateData(mCreateNoteModel.create_id
                                ?: 0, 1)//提交成功 删除
                        Logger.e("AABox>>> submitToServer3")
                    } catch (e: Exception) {
                        Logger.e("AABox>>> deleteLocalCreateData $e")
                        Logger.e("AABox>>> submitToServer7")
                        deleteCacheFile(context)//删除缓存文件

                        Logger.e("AABox>>> submitToServer8")
                        deleteLocalCreateData(mCreateNoteModel.create_id
                                ?: 0, 1)//提交成功 删除
                        Logger.e("AABox>>> submitToServer9")

                        e.printStackTrace()
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    // A server or network failure posts 3 and leaves the draft in place.
                    setLockedData(context, 3)
                }
            })

        }
    }

    /**
     * fromType: 0 游记, 1 AA
     */
    private fun deleteLocalCreateData(createId: Int, fromType: Int) {

        // The delete runs inside executeTransaction, so the query and the removal happen in one
        // write transaction.
        val realm = RealmOperationHelper.getInstance().realm

        realm.executeTransaction {
            // where1 scopes the query by fromType and then matches on create_id.
            val realmResults = realm.where1(CreateRealmEntity::class.java, fromType)
                    .equalTo("create_id", createId).findAll()

            Logger.e("AABox>>> deleteLocalCreateData2 ${isEmpty(realmResults)}")
            if (isNotEmpty(realmResults)) {
                Logger.e("AABox>>> deleteLocalCreateData ")
                // Only the first match is reported to UserCenter as removed; every match is
                // deleted below.
                val firstData = realmResults[0]
                //app 删除发布草稿
                UserCenter.onBoxUpdate( "remove", firstData?.create_id
                        ?: -1, if (fromType == 1) RealmType.AA else RealmType.TRAVEL)

                realmResults.deleteAllFromRealm()
            }
        }
    }

    /**
     * Travel and AA notes are not restarted here. Other types submit again when their media is
     * already uploaded, else re-upload media_infos, with upload progress starting at 49.
     */
    fun onRetry(context: Context) {
        mOnPause = false
        if (mCreateNoteModel.type != CreateNoteModel.TRAVEL && mCreateNoteModel.type != CreateNoteModel.AA) {
            if (mUploaded) {
                submitToServer(context)
            } else {
                // The stored type decides the branch: 1 re-uploads the media as images, and any
                // other value uploads only the first path as a video. The !! operators throw if
                // media_infos or type is null.
                uploadToOOS(context, mCreateNoteModel.media_infos!!, mCreateNoteModel.type!!, 49)
            }
        }
    }

    fun onPause() {
        // The snapshot is compared against later upload progress in uploadToOOS. Compression
        // already running keeps going, but the upload it would start returns while paused.
        mCurrentProgress = mProgressData.value ?: 0
        mOnPause = true
    }
}
