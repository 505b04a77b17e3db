/*
 * Sends user-center requests to the server in the background: liking and unliking articles and
 * comments, deleting notes, note boxes and AA entries, fetching the user's profile and resetting a
 * red-dot marker. Callers use the companion starters, which store ids and flags as Intent extras
 * and set one of the action constants. onHandleIntent reads the same extra keys back and routes
 * each Intent to one handler. Each handler builds a map of form fields, calls a Retrofit API
 * through execute2, and in onNext shows a toast and reports the result to UserCenter. The extra
 * key names and action strings must match between starter and handler.
 */
package com.green.usercenter.ui

import android.app.IntentService
import android.content.Context
import android.content.Intent

import com.green.baselibrary.common.RealmType
import com.green.baselibrary.data.net.RetrofitFactory
import com.green.baselibrary.data.protocol.BaseResp
import com.green.baselibrary.data.protocol.StatusResp
import com.green.baselibrary.data.protocol.UserInfo
import com.green.baselibrary.ext.agreeToast
import com.green.baselibrary.ext.execute2
import com.green.baselibrary.manager.UserCenter
import com.green.baselibrary.rx.BaseObserver2
import com.green.baselibrary.utils.toString2
import com.green.usercenter.R
import com.green.usercenter.data.api.FansApi
import com.green.usercenter.data.api.UserApi
import com.green.usercenter.event.DelArticleEvent

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.toast

import com.green.baselibrary.common.AppContext
import com.green.baselibrary.common.BaseApplication
import com.orhanobut.hawk.Hawk
import com.orhanobut.logger.Logger

/**
 * Action strings that tie each companion starter to its branch in onHandleIntent; an Intent with
 * any other action, or a null Intent, matches no branch and does nothing.
 */
private const val ACTION_USER_INFO = "com.green.team.action.USER_INFO"
private const val ACTION_DEL_NOTE_BOX = "com.green.team.action.DEL_NOTE_BOX"
private const val ACTION_DEL_NOTE = "com.green.team.action.DEL_NOTE"
private const val  ACTION_AGREE = "com.green.team.action.AGREE"
private const  val ACTION_RESET = "com.green.team.action.RESET"
private const  val ACTION_COMMENTS_AGREE = "com.green.team.action.COMMENT_AGREE"

/**
 * 用户中心相关功能异步处理类
 * 赞同 取消点赞 删除游记 个人信息获取 重置小红点
 */
class UserAppService : IntentService("UserAppService") {

    /**
     * IntentService passes queued start requests here one at a time, on its worker thread.
     */
    override fun onHandleIntent(intent: Intent?) {
        when (intent?.action) {
            ACTION_AGREE -> {
                // A missing note_id becomes an empty string, and a missing status reads as 0,
                // which the handler treats as a like, not an unlike.
                handleActionAgree(intent.getStringExtra("note_id") ?: "", intent.getIntExtra("status", 0))
            }
            ACTION_DEL_NOTE_BOX -> {
                // Only type 1 goes to the AA deletion endpoint; 0, a missing extra or any other
                // value deletes a travel note box.
                if (intent.getIntExtra("type", 0) == 1) {
                    handleActionDelAABox(intent.getStringExtra("note_id") ?: "")
                } else {
                    handleActionDelNoteBox(intent.getStringExtra("note_id") ?: "")
                }
            }
            ACTION_DEL_NOTE -> {
                handleActionDelNote(intent.getStringExtra("note_id") ?: "")
            }
            ACTION_USER_INFO -> {
                handleActionUserInfo(intent.getBooleanExtra("is_login", false))
            }
            ACTION_RESET -> {
                handleActionReset(intent.getIntExtra("type", 0))
            }
            ACTION_COMMENTS_AGREE -> {
                // startActionCommentAgree always puts the source extra, using its default when the
                // caller gives none.
                handleActionCommentAgree(intent.getStringExtra("comment_id") ?: "",
                    intent.getIntExtra("status", 0),intent.getStringExtra("source")!!)
            }
        }
    }

    /**
     * With isLogin true the profile is passed to notifyLoginOk, after uploading the push id when
     * the "user_privacy" flag stored in Hawk is true; with false it only goes to notifyInfoUpdate.
     * A response whose data is null triggers neither.
     */
    private fun handleActionUserInfo(isLogin: Boolean) {
        RetrofitFactory.instance.create(UserApi::class.java)
            .getUserInfo()
            .execute2(object : BaseObserver2<BaseResp<UserInfo>>() {
                override fun onNext(t: BaseResp<UserInfo>) {
                    t.data?.let {
                        Logger.e("获取到的用户信息 : "+it.toString())
                        if (isLogin) {
                            if (Hawk.get("user_privacy",false)){
                                (AppContext.baseContext as BaseApplication).pushIdUpload()
                            }
                                UserCenter.notifyLoginOk(it)
                        } else {
                            UserCenter.notifyInfoUpdate(it)
                        }
                    }
                }
            })
    }

    private fun handleActionDelNote(noteId: String) {
        RetrofitFactory.instance.create(UserApi::class.java)
            .delNote(
                mapOf(
                    "note_id" to noteId,
                    "userid" to UserCenter.getCurrentUser()?.uid.toString2()
                )
            )
            .execute2(object : BaseObserver2<BaseResp<StatusResp>>() {
                // Besides the toast, the deletion is reported twice: to UserCenter by note id and
                // as a DelArticleEvent on the default EventBus, so listeners on either path see
                // it.
                override fun onNext(t: BaseResp<StatusResp>) {
                    baseContext.toast(getString(R.string.del_success))
                    UserCenter.notifyDeleteNote(noteId)
                    EventBus.getDefault().post(DelArticleEvent())
                }
            })
    }

    /**
     * Sends the same delNote request as handleActionDelNote, but reports success through
     * notifyDeleteNoteBox tagged RealmType.TRAVEL and posts no EventBus event.
     */
    private fun handleActionDelNoteBox(noteId: String) {
        RetrofitFactory.instance.create(UserApi::class.java)
            .delNote(
                mapOf(
                    "note_id" to noteId,
                    "userid" to UserCenter.getCurrentUser()?.uid.toString2()
                )
            )
            .execute2(object : BaseObserver2<BaseResp<StatusResp>>() {
                override fun onNext(t: BaseResp<StatusResp>) {
                    baseContext.toast(getString(R.string.del_success))
                    UserCenter.notifyDeleteNoteBox(noteId, RealmType.TRAVEL)
                }
            })
    }

    /**
     * Deletes through delAA instead, sending the id under the aa_id key, and reports it with
     * RealmType.AA.
     */
    private fun handleActionDelAABox(noteId: String) {
        RetrofitFactory.instance.create(UserApi::class.java).delAA(
            mapOf(
                "aa_id" to noteId,
                "userid" to UserCenter.getCurrentUser()?.uid.toString2()
            )
        )
            .execute2(object : BaseObserver2<BaseResp<StatusResp>>() {
                override fun onNext(t: BaseResp<StatusResp>) {
                    baseContext.toast(getString(R.string.del_success))
                    UserCenter.notifyDeleteAABox(noteId, RealmType.AA)
                }
            })
    }

    /**
     * 点赞/取消
     * status 0 赞同， 非0 取消点赞
     */
    private fun handleActionAgree(noteId: String, status: Int) {
        // The incoming status is the current state, and the value given to UserCenter is the new
        // one: status 0 calls agreeForArticle and reports 1, while status 2 or any other non-zero
        // value calls agreeDelForArticle and reports 0.
        if (status == 0) {
            //赞同
            RetrofitFactory.instance.create(FansApi::class.java)
                .agreeForArticle(
                    mapOf(
                        "note_id" to noteId
                    )
                )
                .execute2(object : BaseObserver2<BaseResp<StatusResp>>() {
                    override fun onNext(t: BaseResp<StatusResp>) {
                        baseContext.agreeToast()
                        UserCenter.notifyAgree(noteId, 1)
                    }
                })
        } else {
            //取消点赞
            RetrofitFactory.instance.create(FansApi::class.java)
                .agreeDelForArticle(
                    mapOf(
                        "note_id" to noteId
                    )
                )
                .execute2(object : BaseObserver2<BaseResp<StatusResp>>() {
                    override fun onNext(t: BaseResp<StatusResp>) {
                        baseContext.toast(getString(R.string.agree_del_success))
                        UserCenter.notifyAgree(noteId, 0)
                    }
                })
        }
    }

    /**
     * Same inversion as handleActionAgree, for a comment: status 0 likes it and reports 1, any
     * other status unlikes it and reports 0; source is sent unchanged next to comm_id.
     */
    private fun handleActionCommentAgree(commentId: String,status:Int,source:String) {
        if (status == 0){
            //赞同
            RetrofitFactory.instance.create(FansApi::class.java)
                .agreeForComment(
                    mapOf(
                        "comm_id" to commentId,
                        "source" to source
                    )
                )
                .execute2(object : BaseObserver2<BaseResp<StatusResp>>() {
                    override fun onNext(t: BaseResp<StatusResp>) {
                        baseContext.agreeToast()
                        UserCenter.notifyAgreeForComment(commentId, 1)
                    }
                })
        }else{
            RetrofitFactory.instance.create(FansApi::class.java)
                .agreeDelForComment(
                    mapOf(
                        "comm_id" to commentId,
                        "source" to source
                    )
                )
                .execute2(object : BaseObserver2<BaseResp<StatusResp>>() {
                    override fun onNext(t: BaseResp<StatusResp>) {
                        baseContext.toast(getString(R.string.agree_del_success))
                        UserCenter.notifyAgreeForComment(commentId, 0)
                    }
                })
        }
    }

    /**
     * 重置小红点
     */
    private fun handleActionReset(type: Int) {
        // The type is sent as its decimal string, so 3 becomes "3".
        RetrofitFactory.instance.create(UserApi::class.java).resetRedPoint(mapOf("type" to type.toString()))
            .execute2(object : BaseObserver2<BaseResp<StatusResp>>() {
                // The response body is ignored; no toast or UserCenter notification follows a
                // reset.
                override fun onNext(t: BaseResp<StatusResp>) {
                }
            })
    }

    companion object {
        /**
         * isLogin defaults to false, so callers that omit it get the notifyInfoUpdate path, not
         * the login path.
         */
        @JvmStatic
        fun startActionUserInfo(context: Context,isLogin:Boolean = false) {
            val intent = Intent(context, UserAppService::class.java).apply {
                putExtra("is_login",isLogin)
                action = ACTION_USER_INFO
            }
            // An exception from startService is caught and dropped here, so a failed start is
            // skipped without notice; the other starters let it reach their caller.
            try {
                context.startService(intent)
            } catch (e: Exception) {

            }
        }

        @JvmStatic
        fun startActionDelNote(context: Context, noteId: String) {
            val intent = Intent(context, UserAppService::class.java).apply {
                putExtra("note_id", noteId)
                action = ACTION_DEL_NOTE
            }
            context.startService(intent)
        }

        /**
         * type picks the endpoint in onHandleIntent: 1 for an AA entry, anything else for a travel
         * note box.
         */
        @JvmStatic
        fun startActionDelNoteBox(context: Context, noteId: String, type: Int) {
            val intent = Intent(context, UserAppService::class.java).apply {
                putExtra("note_id", noteId)
                putExtra("type", type)
                action = ACTION_DEL_NOTE_BOX
            }
            context.startService(intent)
        }

        /**
         * status is the current like state, not the wanted one: 0 asks for a like, non-zero for an
         * unlike.
         */
        @JvmStatic
        fun startActionAgree(context: Context, noteId: String, status: Int) {
            val intent = Intent(context, UserAppService::class.java).apply {
                putExtra("note_id", noteId)
                putExtra("status", status)
                action = ACTION_AGREE
            }
            context.startService(intent)
        }

        /**
         * Like startActionAgree, status 0 asks for a like and non-zero for an unlike; source
         * defaults so the extra is always present.
         */
        @JvmStatic
        fun startActionCommentAgree(context: Context, commentId: String, status: Int,source:String="") {
            val intent = Intent(context, UserAppService::class.java).apply {
                putExtra("comment_id", commentId)
                putExtra("status", status)
                putExtra("source",source)
                action = ACTION_COMMENTS_AGREE
            }
            context.startService(intent)
        }


        /**
         * type is forwarded as is and becomes the only form field of the reset request.
         */
        @JvmStatic
        fun startActionResetRedPoint(context: Context, type: Int) {
            val intent = Intent(context, UserAppService::class.java).apply {
                putExtra("type", type)
                action = ACTION_RESET
            }
            context.startService(intent)
        }
    }
}
