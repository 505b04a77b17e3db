/*
 * Drives a comment screen: posting comments and replies, loading comment and sub-comment pages,
 * and liking or unliking comments. Each request goes through execute with a BaseObserver bound to
 * mView and lifecycleProvider, and its result is passed to one CommentView method. Comment reads
 * and writes use commentService, while likes use fansService. Both services are injected as fields
 * after construction, so they cannot be used in the constructor.
 */
package com.zaldanix.comment.presenter

import com.green.baselibrary.data.protocol.BaseResp
import com.green.baselibrary.data.protocol.NotesResp
import com.green.baselibrary.data.protocol.StatusResp
import com.green.baselibrary.ext.agreeToast
import com.green.baselibrary.ext.execute
import com.green.baselibrary.presenter.BasePresenter
import com.green.baselibrary.rx.BaseObserver
import com.green.baselibrary.utils.toInt
import com.green.usercenter.data.protocol.FansReq
import com.green.usercenter.service.FansService
import com.zaldanix.comment.R
import com.zaldanix.comment.presenter.view.CommentView
import com.zaldanix.comment.service.CommentService

import javax.inject.Inject

import org.jetbrains.anko.toast

/**
 * The no-argument injected constructor means CommentPresenter_Factory sets commentService and
 * fansService only after the object exists.
 */
class CommentPresenter @Inject constructor() : BasePresenter<CommentView>() {

    @Inject
    lateinit var commentService: CommentService

    @Inject
    lateinit var fansService: FansService

    /**
     * 发表评论 或 回复；isReply 时新回复放进 index 所在主评论的子评论
     */
    fun addComment(fields: Map<String, String>, index: Int = -1, isReply: Boolean = false) {
        mView.showLoading()
        execute(commentService.addComment(fields), object : BaseObserver<NotesResp>(mView) {
            override fun onNext(t: NotesResp) {
                // With the defaults, a plain comment goes to addComment. A reply with no index
                // passes -1 to addReplyComment.
                if (isReply) {
                    mView.addReplyComment(t, index)
                } else {
                    mView.addComment(t)
                }
            }
        }, lifecycleProvider)
    }

    /**
     * 评论列表，ext.last_id 为下一页的游标，ext.cnum 为评论数
     */
    fun getCommentList(fields: Map<String, String>) {
        mView.showLoading()
        execute(commentService.getCommentList(fields), object : BaseObserver<BaseResp<List<NotesResp>>>(mView) {
            override fun onNext(t: BaseResp<List<NotesResp>>) {
                // ext.last_id is handed on as the cursor for the next page. It is null when the
                // response has no ext.
                mView.addMoreCommentList(t.data, t.ext?.last_id, t.ext?.cnum.toInt())
            }
        }, lifecycleProvider)
    }

    /**
     * 子评论分页，index 为主评论在列表中的位置
     */
    fun getSubCommentList(fields: Map<String, String>, index: Int) {
        mView.showLoading()
        // Sub-comments use the same list endpoint as top-level comments; only fields and the index
        // passed to the view differ.
        execute(commentService.getCommentList(fields), object : BaseObserver<BaseResp<List<NotesResp>>>(mView) {
            override fun onNext(t: BaseResp<List<NotesResp>>) {
                mView.addMoreSubCommentList(index, t.data, t.ext?.last_id, t.ext?.cnum.toInt())
            }
        }, lifecycleProvider)
    }

    /**
     * status 为当前状态：0 点赞，其他取消；view 收到新状态 1 或 0
     */
    fun onAgreeForComment(commentId: String, position: Int, status: Int = 0, subPosition: Int = -1, source: String = "") {
        // Without a network the method returns silently, sending no request and updating no view.
        if (!netWorkEnable()) return
        // The status passed in is the current state, and the view gets the opposite: 0 posts a
        // like and reports 1. Any other value, for example 1, deletes the like and reports 0. A
        // subPosition of -1 means no sub-comment is targeted.
        if (status == 0)
            execute(fansService.agreeForComment(FansReq(commentId, source)), object : BaseObserver<StatusResp>(mView) {
                override fun onNext(t: StatusResp) {
                    context.agreeToast()
                    mView.agreeForComment(1, position, subPosition)
                }
            }, lifecycleProvider)
        else
            execute(fansService.agreeDelForComment(FansReq(commentId, source)), object : BaseObserver<StatusResp>(mView) {
                override fun onNext(t: StatusResp) {
                    context.toast(R.string.agree_del_success)
                    mView.agreeForComment(0, position, subPosition)
                }
            }, lifecycleProvider)
    }
}
