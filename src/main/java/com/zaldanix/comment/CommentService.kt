/*
 * Deletes a comment in the background. startActionDelComment packs the id and source into an
 * intent for this IntentService, and onHandleIntent unpacks them on the service's worker thread.
 * handleActionDelComment then posts them to comments/del and tells UserCenter which comment went
 * once a response arrives.
 */
package com.zaldanix.comment

import android.app.IntentService
import android.content.Context
import android.content.Intent

import com.green.baselibrary.data.net.RetrofitFactory
import com.green.baselibrary.data.protocol.BaseResp
import com.green.baselibrary.ext.execute2
import com.green.baselibrary.manager.UserCenter
import com.green.baselibrary.rx.BaseObserver2
import com.zaldanix.comment.data.api.CommentApi

import kotlin.jvm.JvmStatic

private const val ACTION_DEL_COMMENT = "com.green.team.action.DEL_COMMENT"

/**
 * 评论服务类
 */
class CommentService : IntentService("CommentService") {

    override fun onHandleIntent(intent: Intent?) {
        when (intent?.action) {
            ACTION_DEL_COMMENT -> {
                // An intent without an id is dropped, and a missing source becomes an empty
                // string, so the request always carries both fields.
                val commentId = intent.getStringExtra("comment_id") ?: return
                val source = intent.getStringExtra("comment_source") ?: ""
                handleActionDelComment(commentId, source)
            }
        }
    }


    private fun handleActionDelComment(commentId: String, source: String = "") {
        execute2(
            observable = RetrofitFactory.instance.create(CommentApi::class.java)
                .delNoteComment(mapOf("id" to commentId, "source" to source)),
            observer = object : BaseObserver2<BaseResp<String>>() {
                // UserCenter hears of the deletion only from onNext, with the same id and source
                // that went into the request.
                override fun onNext(t: BaseResp<String>) {
                    UserCenter.notifyDelComment(commentId, source)
                }
            }
        )
    }


    companion object {

        @JvmStatic
        fun startActionDelComment(context: Context, commentId: String, source: String = "") {
            context.startService(Intent(context, CommentService::class.java).apply {
                putExtra("comment_id", commentId)
                putExtra("comment_source", source)
                action = ACTION_DEL_COMMENT
            })
        }
    }

}
