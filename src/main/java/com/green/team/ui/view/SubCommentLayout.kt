/*
 * Renders a comment's replies as stacked child rows, rebuilding every row on each setData call.
 * Each row shows the avatar, name, possibly shortened text and like state, and sends taps to an
 * OnCommentActionListener together with the outer position (and the row index for likes), while
 * the avatar opens the user's profile screen. Only the last row can show a load-more prompt with
 * the count of hidden replies. setOnItemClickListener must be called before any row is tapped,
 * because the click handlers read the lateinit listener.
 */
package com.green.team.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.green.baselibrary.common.ViewUtils
import com.green.baselibrary.data.protocol.NotesResp
import com.green.baselibrary.utils.NumberUtils
import com.green.baselibrary.utils.StringUtils
import com.green.team.R
import com.green.team.ui.UserCenterActivity
import com.green.team.ui.adapter.NoteViewPagerAdapter
import kotlinx.android.synthetic.main.item_note_comment_sub.view.*
import org.jetbrains.anko.startActivity

class SubCommentLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?, defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {
    /**
     * Holds the replies from the last setData call; the number of child rows equals its size.
     */
    private lateinit var mData: List<NotesResp>
    private lateinit var mOnItemClickListener: NoteViewPagerAdapter.OnCommentActionListener
    fun setData(data: NotesResp, more:Boolean = false, position:Int, commentId:String){
        mData = data.subcomments
        val size = mData.size
        // Clearing first stops rows from piling up when the same layout is bound again, for
        // example inside a recycled list item.
        removeAllViews()
        mData.forEachIndexed { index, comment ->
            val itemView = View.inflate(context, R.layout.item_note_comment_sub, null)
            addView(itemView)
            ViewUtils.setAuthorTag(itemView.mAuthorView, comment.author_tag)
            //更多评论
            ViewUtils.setVisible(itemView.mLoadMoreView, more)

            comment.user_info?.profile_pic?.let { ViewUtils.loadImage(itemView.mUserIcon, it) }
            itemView.mUserName.text = comment.user_info?.nickname

            var s = comment.content
            // Texts longer than 150 characters are cut to their first 100 plus an ellipsis, so a
            // 200-character reply shows as 103 characters; null content is treated as an empty
            // string.
            if(StringUtils.stringOrDefault(s).length>150){
                s = StringUtils.stringOrDefault(s).substring(0, 100) + "..."
            }
            ViewUtils.setCommentText(itemView.mCommentContentView, StringUtils.stringOrDefault(s), comment.create_time?: "")

            // A null like count leaves the text null, which displays as empty.
            itemView.mAgreeCountView.text = comment.like_cnt?.let {like_cnt-> NumberUtils.formatCount(like_cnt.toInt(), "")}
            itemView.mAgreeIcon.setImageResource(if(comment.isLike) R.drawable.icon_agree_fill else R.drawable.icon_agree2)
            // The load-more prompt applies only to the last row when more is true; every other row
            // hides it.
            if(more && index == size - 1){
                // Remaining replies are comment_cnt minus the replies shown: 12 in total with 3
                // shown gives a prompt for 9.
                if(StringUtils.intOrDefault(data.comment_cnt) - mData.size > 0){
                    itemView.mLoadMoreView.visibility = View.VISIBLE
                    itemView.mLoadMoreView.text = String.format("展开 %d 条回复", (data.comment_cnt?: 0) - mData.size)
                }else{
                    itemView.mLoadMoreView.visibility = View.GONE
                }
            }else{
                itemView.mLoadMoreView.visibility = View.GONE
            }


            itemView.mCommentContentView.setOnClickListener {
                // Replies flagged isBreak ignore taps on their text.
                if(comment!!.isBreak) return@setOnClickListener
                mOnItemClickListener.onCommentClick(comment, position, true, commentId)
            }
            itemView.mLoadMoreView.setOnClickListener {
                // Without a last-reply id the tap does nothing; otherwise the parent comment id,
                // that id and the outer position go to the listener.
                if(data.subcomments_last_id==null) return@setOnClickListener
                mOnItemClickListener.onLoadMoreClick(data.id, data.subcomments_last_id, position)
            }
            itemView.mAgreeCountView.setOnClickListener {
                // The count and the icon share one action, and both pass the count view, the outer
                // position and this row's index.
                mOnItemClickListener.onAgreeClick(itemView.mAgreeCountView, comment, position, index)
            }
            itemView.mAgreeIcon.setOnClickListener {
                mOnItemClickListener.onAgreeClick(itemView.mAgreeCountView, comment, position, index)
            }
            itemView.mUserIcon.setOnClickListener {
                context.startActivity<UserCenterActivity>("id" to comment.user_info?.uid!!)
            }

        }

    }

    fun setOnItemClickListener(onItemClickListener: NoteViewPagerAdapter.OnCommentActionListener) {
        mOnItemClickListener = onItemClickListener
    }
}
