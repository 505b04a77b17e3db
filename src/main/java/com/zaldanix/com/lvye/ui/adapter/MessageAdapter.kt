/*
 * Binds a list of NotesResp notifications to one of two row layouts and updates like counts in
 * place. convert sends each item, by its view type, to bindCollectView or bindCommentView. Both
 * binders register child click listeners for the host to handle, then fill in the avatar,
 * nickname, a friendly time and an action sentence chosen from act_type. onAgree changes the
 * reply_comment of the matching row and calls notifyItemChanged, so convert runs again and redraws
 * that row from the changed data.
 */
package com.zaldanix.com.lvye.ui.adapter

import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.green.baselibrary.data.protocol.NotesResp
import com.green.baselibrary.ext.loadUrlWithCircle
import com.green.baselibrary.ext.loadUrlWithCorners
import com.green.baselibrary.ext.setVisible
import com.green.baselibrary.utils.AppDateManager
import com.green.baselibrary.utils.getNumberText
import com.green.baselibrary.utils.isNotEmpty
import com.green.baselibrary.utils.toInt
import com.green.baselibrary.utils.toLong
import com.green.baselibrary.utils.toString2
import com.green.usercenter.utils.isAgree
import com.zaldanix.com.lvye.R
import kotlinx.android.synthetic.main.item_user_comment.view.*
import org.jetbrains.anko.dip
import java.util.Date

class MessageAdapter(data : MutableList<NotesResp>?) : BaseMultiItemQuickAdapter<NotesResp, BaseViewHolder>(data){

    /**
     * Type 0 uses the collect layout and type 1 uses the comment layout; each item's type value
     * decides which one it gets.
     */
    init {
        addItemType(0, R.layout.item_user_collect)
        addItemType(1, R.layout.item_user_comment)
    }

    override fun convert(helper: BaseViewHolder, item: NotesResp?) {
        // Null items are skipped, so their row views are not bound again.
        item ?: return
        // View types other than 0 and 1 get no binding.
        when (helper.itemViewType) {
            0 -> bindCollectView(helper, item)
            1 -> bindCommentView(helper, item)
        }
    }

    private fun bindCollectView(helper: BaseViewHolder, item: NotesResp){
        helper
            .addOnClickListener(R.id.mAgreeView)
            .addOnClickListener(R.id.mTitleView)
            .addOnClickListener(R.id.mIconView)
            .addOnClickListener(R.id.mRoot)

        val toUser = item.to_user
        val notes = item.note
        helper.itemView.mTitleView.text = toUser?.nickname
        helper.itemView.mIconView.loadUrlWithCircle(toUser?.profile_pic ?: "", R.drawable.icon_default_head)
        // The act_type test is true for every value except "32". A "32" item therefore keeps
        // mCover visible even when neither a note cover nor aa is present.
        if (notes?.cover.isNullOrEmpty() && (item.act_type == "12" || item.act_type != "32") && item.aa == null) {
            helper.itemView.mCover.setVisible(false)
        } else {
            helper.itemView.mCover.setVisible(true)
            // The aa cover takes priority; the note cover is used only when aa has no cover.
            if (item.aa?.cover.isNotEmpty()) {
                item.aa?.cover?.let { helper.itemView.mCover.loadUrlWithCorners(it) }
            } else {
                item.note?.cover?.let { helper.itemView.mCover.loadUrlWithCorners(it) }
            }
        }
        // create_time is in seconds and Date expects milliseconds, so 1700000000 becomes
        // 1700000000000.
        helper.itemView.mTimeView.text =
            AppDateManager.formatFriendly(Date(item.create_time.toLong() * 1000))
        // An act_type not listed here leaves the action text empty.
        helper.itemView.mAgreeView.text = when (item.act_type) {
            "2" ->"收藏了你的笔记"
            "21" ->"收藏了你的AA约伴活动"
            "31" ->"评论了你的笔记"
            "32" ->"回复了你的评论"
            "41" ->"评论了你发布的AA约伴活动"
            "42" ->"回复了你的AA约伴活动评论"
            "11" ->"赞了你的笔记"
            "12" ->  "赞了你的评论"
            "13" -> "赞了你的活动评论"
            else -> ""
        }
    }

    private fun bindCommentView(helper: BaseViewHolder, item: NotesResp) {
        helper
            .addOnClickListener(R.id.mAgreeView)
            .addOnClickListener(R.id.mTitleView)
            .addOnClickListener(R.id.mSubTitleLayout)
            .addOnClickListener(R.id.mContentView)
            .addOnClickListener(R.id.mCover)
            .addOnClickListener(R.id.mIconView)
            .addOnClickListener(R.id.mAgreeIcon)
            .addOnClickListener(R.id.mRoot)

        val toUser = item.to_user
        val toUserInfo = item.user_info
        val selfComment = item.comment
        val comment = item.reply_comment
        helper.itemView.mTitleView.text = toUser?.nickname
        helper.itemView.mIconView.loadUrlWithCircle(toUser?.profile_pic ?: "", R.drawable.icon_default_head)
        // Same act_type test as the collect row, but without the aa check, since this row only
        // shows the note cover.
        if (item.note?.cover.isNullOrEmpty() && (item.act_type == "12" || item.act_type != "32")) {
            helper.itemView.mCover.setVisible(false)
            helper.itemView.mVideoIcon.setVisible(false)
        } else {
            helper.itemView.mCover.setVisible(true)
            // The video badge appears only for notes whose type is "2".
            helper.itemView.mVideoIcon.setVisible(item.note?.type == "2")
            item.note?.cover?.let { helper.itemView.mCover.loadUrlWithCorners(it) }
        }
        helper.itemView.mTimeView.text =
            AppDateManager.formatFriendly(Date(item.create_time.toLong() * 1000))
        // Unlike the collect row, unknown act_type values fall back to the reply sentence. "33"
        // and "43" name the other user from user_info instead of saying "your".
        helper.itemView.mAgreeView.text = when (item.act_type) {
            "31" -> "评论了你的笔记"
            "32" -> "回复了你的评论"
            "33"
                ->
                "回复了${toUserInfo?.nickname.toString2()}评论"
            "41" -> "评论了你发布的AA约伴活动"
            "42" -> "回复了你的AA约伴活动评论"
            "43" ->
                "回复了${toUserInfo?.nickname.toString2()}活动评论"
            "2" -> "收藏了你的笔记"
            "11" -> "赞了你的笔记"
            "12" -> "赞了你的评论"
            else -> "回复了你的评论"
        }

        // The count text is cleared when there is no reply comment or it has no like_cnt.
        helper.itemView.mAgreeNum.text =
            if (comment == null || comment.like_cnt == null) null else comment.like_cnt?.let { getNumberText(it, "赞") }
        helper.itemView.mAgreeIcon.isSelected = comment?.isLike() == true
        helper.itemView.mContentView.text = comment?.content.toString2()
        //自己的评论
        (helper.itemView.mSelfComment.layoutParams as ConstraintLayout.LayoutParams).apply {
            height = if (selfComment == null) {
                0
            } else {
                ViewGroup.LayoutParams.WRAP_CONTENT
            }
            topMargin = mContext.dip(if (selfComment == null) 5f else 23f)
        }
        // For "33" and "43", the quoted comment belongs to the user_info user, not to the viewer.
        if (item.act_type == "33" || item.act_type == "43") {
            helper.itemView.mSelfComment.text = "${toUserInfo?.nickname.toString2()}的评论: ${item.comment?.content}"
        } else {
            helper.itemView.mSelfComment.text = String.format("我的评论：%s", item.comment?.content)
        }
    }

    /**
     * Only the first row whose reply_comment id equals id is changed and redrawn. The early return
     * leaves any later rows with the same id untouched.
     */
    fun onAgree(id: String, status: Int) {
        data.forEachIndexed { index, notesResp ->
            if (notesResp.reply_comment?.id != id) return@forEachIndexed
            val comment = notesResp.reply_comment
            // Negative counts are treated as 0 before the change. For example, -3 becomes 1 after
            // an agree, while an un-agree from 0 gives -1.
            val likeCnt = comment?.like_cnt.toInt(0)
            val agreeText = if (likeCnt >= 0) {
                likeCnt
            } else {
                0
            }

            if (status.isAgree()) {
                comment?.like_cnt = agreeText.inc()
                comment?.like_status = "1"
            } else {
                comment?.like_cnt = agreeText.dec()
                comment?.like_status = "0"
            }
            notifyItemChanged(index)
            return
        }
    }
}
