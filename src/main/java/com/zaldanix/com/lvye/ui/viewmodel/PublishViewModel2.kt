/*
 * Runs the upload of a travel note or AA post as a chain: prepare stores the model and listener
 * and computes a progress share per item. It then starts compression, whose success starts the
 * object-storage upload, whose success submits the note to the server. Progress accumulates in
 * mIncrement across the compression and upload stages. On a failure, drafts with status 10 are set
 * to status 100 in Realm, and the later stages also report onError to the listener. mOnPause is
 * reset in prepare and checked by the upload stage, which then stops quietly.
 */
package com.zaldanix.com.lvye.ui.viewmodel

import android.annotation.SuppressLint
import android.content.Context
import com.green.baselibrary.common.AppContext
import com.green.baselibrary.data.net.RetrofitFactory
import com.green.baselibrary.data.protocol.BaseResp
import com.green.baselibrary.data.protocol.CreateNoteModel
import com.green.baselibrary.data.protocol.NotesResp
import com.green.baselibrary.ext.execute2
import com.green.baselibrary.rx.BaseObserver2
import com.green.baselibrary.utils.PathUtil
import com.green.baselibrary.utils.isNotEmpty
import com.green.baselibrary.utils.toInt
import com.zaldanix.com.lvye.data.api.CreateNoteApi
import com.zaldanix.com.lvye.db.CreateRealmEntity
import com.zaldanix.com.lvye.db.RealmOperationHelper
import com.zaldanix.com.lvye.where1
import com.zaldanix.toolssdk.utils.DeleteFileUtil
import com.zaldanix.toolssdk.utils.OOSUploadManager
import com.zaldanix.toolssdk.utils.PhotoCompressManager
import com.orhanobut.logger.Logger
import io.reactivex.Observable

class PublishViewModel2 {
    //image compress ratio
    private var mTotalPercent: Float = 50.0F
    /**
     * mTotalPercent divided by the weighted item count. For example, 1 cover, 2 images and 1 video
     * weigh 1+1+1+5 = 8, so each share is 50/8 = 6.25.
     */
    private var mEveryPercent: Float = 0.toFloat()
    /**
     * Grows by one share per compression progress callback and by one or five shares per upload
     * progress callback. It is reset to 0 only after a server success, not in prepare.
     */
    private var mIncrement: Float = 0.toFloat()
    /**
     * Set in prepare; calling uploadToOOS or submitToServer before prepare throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mCreateNoteModel: CreateNoteModel


    private var mUploadListener: UploadListener? = null
    /**
     * When true, uploadToOOS returns at once and an upload error leaves drafts and the listener
     * untouched.
     */
    private var mOnPause: Boolean = false

    /**
     * 上传进度
     */
    interface UploadListener {
        fun onComplete()
        fun onError()
    }


    /**
     * fromType selects which drafts the compression and upload error handlers mark as failed.
     */
    fun prepare(context: Context, fromType: Int, req: CreateNoteModel, uploadListener: UploadListener) {
        this.mCreateNoteModel = req
        this.mOnPause = false
        this.mUploadListener = uploadListener
        Logger.e("startUpload upload type is " + mCreateNoteModel.type)


        val type = mCreateNoteModel.type
        // For any other type nothing starts, so the listener is never called.
        if (type == CreateNoteModel.TRAVEL || type == CreateNoteModel.AA) {
            val list = mCreateNoteModel.list
            var imgCount = 0
            val iterator = list?.iterator()
            // Only covers and content items are weighed; all other item types add nothing.
            iterator?.forEach {
                when (it.itemType) {
                    CreateNoteModel.TYPE_COVER ->
                        imgCount += 1
                    CreateNoteModel.TYPE_CONTENT_IMAGE ->
                        //video counts five
                        imgCount += if (it.isVideo()) 5 else 1
                    else -> {
                    }
                }
            }

            Logger.e("prepare >> $imgCount")
            // With no weighed items this is 50/0, which for floats is positive infinity.
            this.mEveryPercent = mTotalPercent / imgCount

            compressPicture(context, fromType)
        }
    }

    @SuppressLint("CheckResult")
    private fun compressPicture(context: Context, fromType: Int) {
        val photoCompressManager = PhotoCompressManager(AppContext.baseContext)
        photoCompressManager.compress(PathUtil.getPictureCompressDir(context),
                mCreateNoteModel.list,
                object : PhotoCompressManager.CompressCallback {
                    // The result list is not used; the upload works on mCreateNoteModel.list.
                    override fun onSuccess(result: MutableList<CreateNoteModel>?) {
                        uploadToOOS(context, fromType)
                    }

                    override fun onProgress(progress: Int) {
                        mIncrement += mEveryPercent
                    }

                    override fun onError(msg: String) {
                        // In one transaction, every draft for fromType with status 10 is set to
                        // 100; the listener is not called here.
                        val realm = RealmOperationHelper.getInstance().realm
                        val results = realm.where1(CreateRealmEntity::class.java, fromType)
                                .equalTo("status", 10)
                                ?.findAll()
                        realm.executeTransaction {
                            results?.forEach {
                                it.status = 100
                            }
                        }
                    }
                })
    }


    @SuppressLint("CheckResult")
    fun uploadToOOS(context: Context, fromType: Int) {
        Logger.e("upload to qn")
        // While paused, nothing is uploaded and neither listener method is called.
        if (mOnPause) {
            return
        }
        val ossManager = OOSUploadManager(AppContext.baseContext)
        ossManager.putPaths2(mCreateNoteModel.list, object : OOSUploadManager.OOSCallback {
            // onNext and onSuccess do nothing; only onSuccess2 moves the chain on.
            override fun onNext(type: Int) {
            }

            override fun onSuccess(picUrls: List<String>) {
            }

            override fun onSuccess2(result: MutableList<CreateNoteModel>?) {
                submitToServer(context)
            }

            override fun onProgress(progress: Int, type: Int) {
                // A progress value of 0 adds one share and any other value adds five, matching the
                // 1 and 5 weights prepare gives images and videos.
                mIncrement += if (progress == 0) {
                    mEveryPercent
                } else {
                    mEveryPercent * 5
                }
            }

            override fun onError(msg: String) {
                if (mOnPause) {
                    return
                }
                val realm = RealmOperationHelper.getInstance().realm
                val results = realm.where1(CreateRealmEntity::class.java, fromType)
                        .equalTo("status", 10)
                        ?.findAll()
                realm.executeTransaction {
                    results?.forEach {
                        it.status = 100
                    }
                }
                mUploadListener?.onError()
            }
        })
    }

    @SuppressLint("CheckResult")
    fun submitToServer(context: Context) {
        Logger.e("submit to server")

        // AA posts can be created or updated; every other type is always created as a travel note.
        if (mCreateNoteModel.type == CreateNoteModel.AA) {
            //如果是AA提交
            val isPost: Boolean = if (!mCreateNoteModel.aa_id.isNotEmpty()) {
                mCreateNoteModel.note_id.toInt() > 0
            } else {
                true
            }
            val observable: Observable<BaseResp<NotesResp>> = if (!isPost) {
                RetrofitFactory.instance.create(CreateNoteApi::class.java).createAA(mCreateNoteModel.toAAMap())
            } else {
                RetrofitFactory.instance.create(CreateNoteApi::class.java).updateAA(mCreateNoteModel.toAAMap())
            }
            observable.execute2(object : BaseObserver2<BaseResp<NotesResp>>() {
                // The response code and body are not inspected, so any delivered response counts
                // as completion.
                override fun onNext(t: BaseResp<NotesResp>) {
                    mIncrement = 0.toFloat()
                    // Cache directories are deleted on both success and failure, so a retry has to
                    // compress again.
                    deleteCacheFile(context)
                    if (mUploadListener != null) {
                        mUploadListener?.onComplete()
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    deleteCacheFile(context)
                    val realm = RealmOperationHelper.getInstance().realm
                    // AA drafts are stored under 1 and travel drafts under 0, as in the earlier
                    // stages.
                    val results = realm.where1(CreateRealmEntity::class.java, 1)
                            .equalTo("status", 10)
                            ?.findAll()
                    realm.executeTransaction {
                        results?.forEach {
                            it.status = 100
                        }
                    }
                    mUploadListener?.onError()
                }
            })
        } else {
            // Travel submission always creates a note; there is no update branch.
            val observable: Observable<BaseResp<NotesResp>> = RetrofitFactory.instance.create(CreateNoteApi::class.java).createNote(mCreateNoteModel.toTravelMap())
            observable.execute2(object : BaseObserver2<BaseResp<NotesResp>>() {
                override fun onNext(t: BaseResp<NotesResp>) {
                    mIncrement = 0.toFloat()
                    deleteCacheFile(context)
                    if (mUploadListener != null) {
                        mUploadListener?.onComplete()
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    deleteCacheFile(context)
                    val realm = RealmOperationHelper.getInstance().realm
                    // The query uses the fixed value 0 here, not fromType.
                    val results = realm.where1(CreateRealmEntity::class.java, 0)
                            .equalTo("status", 10)
                            ?.findAll()
                    realm.executeTransaction {
                        results?.forEach {
                            it.status = 100
                        }
                    }
                    mUploadListener?.onError()
                }
            })
        }
    }



    /**
     * 删除文件夹
     */
    private fun deleteCacheFile(context: Context) {
        // Removes both the picture-compression directory and the video-composition directory.
        DeleteFileUtil.deleteDirectory(PathUtil.getPictureCompressDir(context))
        DeleteFileUtil.deleteDirectory(PathUtil.getVideoComposeDir(context))
    }
}
