/*
 * Renders a notification list of NotesResp items in two row layouts, chosen by each item's view
 * type: type 0 for action rows and type 1 for rows that also show comment text. convert dispatches
 * to one binder per type; both binders take the other user's name and avatar from to_user, show
 * the note cover when there is one, turn create_time into a formatted date and map act_type to a
 * fixed action phrase. Child click listeners pass taps on the avatar, cover, root and the comment
 * texts to the host.
 */
package com.green.team.ui.adapter

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.green.baselibrary.ext.ViewUtils
import com.green.baselibrary.data.protocol.NotesResp
import com.green.baselibrary.utils.DateUtils
import com.green.baselibrary.utils.DisplayUtils
import com.green.baselibrary.utils.NumberUtils
import com.green.baselibrary.utils.StringUtils
import com.zaldanix.com.lvye.R
import com.green.team.R as TeamR
import com.aliyun.demo.R as DemoR
import java.util.Date

class MessageAdapter(data: MutableList<NotesResp>?):
    BaseMultiItemQuickAdapter<NotesResp, BaseViewHolder>(data) {

    /**
     * The keys registered here must match the item type each NotesResp reports, since
     * BaseMultiItemQuickAdapter picks the layout to inflate by that value.
     */
    init {
        addItemType(0, R.layout.item_user_collect)
        addItemType(1, R.layout.item_user_comment)
    }

    override fun convert(helper: BaseViewHolder, resp: NotesResp?) {
        if (resp == null){
            return
        }
        // A view type other than 0 or 1 binds nothing and leaves the recycled row as it was last
        // bound.
        when(helper.itemViewType){
            0 -> bindActionItem(helper,resp)
            1 -> bindCommentItem(helper,resp)
        }
    }

    private fun bindActionItem(helper: BaseViewHolder, resp: NotesResp) {
        helper.addOnClickListener(R.id.mIconView)
            .addOnClickListener(R.id.mCover)
            .addOnClickListener(R.id.mRoot)

        val to_user = resp.to_user
        val user_info = resp.user_info
        val note = resp.note

        val mTitleView = helper.itemView.findViewById<TextView>(TeamR.id.mTitleView)
        mTitleView.setText(to_user?.nickname)

        val mIconView = helper.itemView.findViewById<ImageView>(TeamR.id.mIconView)
        ViewUtils.loadImage(
            mIconView,
            to_user?.profile_pic?:"",
            DemoR.drawable.icon_default_head
        )

        // && binds tighter than ||, so the cover is shown when the note has a non-empty cover, or
        // whenever act_type is "32" even without a note; only a non-null cover URL is actually
        // loaded into it.
        if(note != null && !note.cover.isNullOrEmpty() || resp.act_type == "32"){
            val mCover = helper.itemView.findViewById<ImageView>(TeamR.id.mCover)
            ViewUtils.setVisible(mCover, true)
            resp.note?.cover?.let { ViewUtils.loadImage(helper.itemView.findViewById<ImageView>(TeamR.id.mCover),
                it
            ) }

        }else{
            val mCover = helper.itemView.findViewById<ImageView>(TeamR.id.mCover)
            ViewUtils.setVisible(mCover, false)
        }
        // create_time is in seconds
        val date = Date(StringUtils.toLong(resp.create_time) * 1000)
        val timeStr = DateUtils.formatDate(date)

        val mTimeView = helper.itemView.findViewById<TextView>(TeamR.id.mTimeView)
        mTimeView.setText(timeStr)

        val mAgreeView = helper.itemView.findViewById<TextView>(TeamR.id.mAgreeView)
        // Unknown act_type codes give an empty label rather than a fallback phrase;
        // bindCommentItem repeats the same table, so a new code has to be added in both places.
        val agreeStr = when(resp.act_type){
            "11" -> "赞了你的笔记"
            "31" -> "评论了你的笔记"
            "12" -> "赞了你的评论"
            "2" -> "收藏了你的笔记"
            "32" -> "回复了你的评论"
            else -> ""
        }
        mAgreeView.setText(agreeStr)
    }

    /**
     * Binds the comment layout. Besides the header fields shared with bindActionItem, it shows the
     * like count and like state, the text of reply_comment, and the current user's own comment
     * when one exists.
     */
    private fun bindCommentItem(helper: BaseViewHolder, resp: NotesResp) {
        helper.addOnClickListener(R.id.mIconView)
            .addOnClickListener(R.id.mCover)
            .addOnClickListener(R.id.mRoot)
            .addOnClickListener(DemoR.id.mTitleView)
            .addOnClickListener(DemoR.id.mContentView)
            .addOnClickListener(R.id.mSelfComment)

        val to_user = resp.to_user
        val user_info = resp.user_info
        val comment = resp.comment
        val reply_comment = resp.reply_comment

        val mTitleView = helper.itemView.findViewById<TextView>(TeamR.id.mTitleView)
        mTitleView.setText(to_user?.nickname)

        val mIconView = helper.itemView.findViewById<ImageView>(TeamR.id.mIconView)
        ViewUtils.loadImage(
            mIconView,
            to_user?.profile_pic?:"",
            DemoR.drawable.icon_default_head
        )

        if(resp.note != null && !resp.note?.cover.isNullOrEmpty() || resp.act_type == "32"){
            val mCover = helper.itemView.findViewById<ImageView>(TeamR.id.mCover)
            ViewUtils.setVisible(mCover, true)

            val mVideoIcon = helper.itemView.findViewById<ImageView>(TeamR.id.mVideoIcon)
            // The video marker appears only for note type "2" and is set on every pass through
            // this branch, so a recycled row loses a marker left from an earlier binding.
            ViewUtils.setVisible(mVideoIcon, resp.note?.type == "2")

            resp.note?.cover?.let { ViewUtils.loadImage(helper.itemView.findViewById<ImageView>(TeamR.id.mCover),
                it
            ) }

        }else{
            val mCover = helper.itemView.findViewById<ImageView>(TeamR.id.mCover)
            ViewUtils.setVisible(mCover, false)
        }

        // create_time is in seconds
        val date = Date(StringUtils.toLong(resp.create_time) * 1000)
        val timeStr = DateUtils.formatDate(date)

        val mTimeView = helper.itemView.findViewById<TextView>(TeamR.id.mTimeView)
        mTimeView.setText(timeStr)

        val mAgreeView = helper.itemView.findViewById<TextView>(TeamR.id.mAgreeView)
        val agreeStr = when(resp.act_type){
            "11" -> "赞了你的笔记"
            "31" -> "评论了你的笔记"
            "12" -> "赞了你的评论"
            "2" -> "收藏了你的笔记"
            "32" -> "回复了你的评论"
            else -> ""
        }
        mAgreeView.setText(agreeStr)

        val mAgreeNum = helper.itemView.findViewById<TextView>(TeamR.id.mAgreeNum)
        // A null like_cnt passes null to setText and clears the count; otherwise NumberUtils
        // formats the integer value with an empty second argument.
        mAgreeNum.setText(resp.like_cnt?.let { NumberUtils.format(it.toInt(),"") })
        val mAgreeIcon = helper.itemView.findViewById<ImageView>(TeamR.id.mAgreeIcon)
        mAgreeIcon.setImageResource(if (resp.isLike) DemoR.drawable.icon_agree_fill else DemoR.drawable.icon_agree2)

        val mContentView = helper.itemView.findViewById<TextView>(TeamR.id.mContentView)
        // reply_comment supplies the main text, while comment, used further down, fills the
        // self-comment view.
        mContentView.setText(reply_comment?.content)
        val mSelfComment = helper.itemView.findViewById<TextView>(TeamR.id.mSelfComment)
        val layoutParams = mSelfComment.layoutParams as ConstraintLayout.LayoutParams
        // A missing comment collapses the self-comment view to zero height with a 5dp top margin
        // instead of 23dp, so the "null" that String.format prints for a null comment below is
        // never visible.
        layoutParams.height = if(comment == null) 0 else ViewGroup.LayoutParams.WRAP_CONTENT
        layoutParams.topMargin = DisplayUtils.dpToPx(mContext,if(comment == null) 5f else 23f)
        val mSelfContent = helper.itemView.findViewById<TextView>(TeamR.id.mSelfComment)
        mSelfContent.setText(String.format("我的评论：%s", comment?.content))


    }
}
