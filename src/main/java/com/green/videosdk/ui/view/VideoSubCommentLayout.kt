/*
 * Renders a parent comment's sub-comments as rows inside this LinearLayout and forwards row clicks
 * to a CommentAdapter.CommentItemListener. Each setData call clears existing children, then
 * inflates, fills and wires one row per entry in data.subcomments. setOnItemClickListener may be
 * called after setData, but it must be called before any row is clicked, because the lateinit
 * listener is read only inside the click lambdas. Only the last row can show the expand text, and
 * only when more is true and the parent's comment_cnt exceeds the number of rows shown.
 */
package com.green.videosdk.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.coorchice.library.SuperTextView
import com.green.baselibrary.common.ViewUtils
import com.green.baselibrary.data.protocol.NotesResp
import com.green.baselibrary.utils.NumberUtils
import com.green.baselibrary.utils.StringUtils
import com.green.videosdk.R
import com.green.videosdk.ui.adapter.CommentAdapter

class VideoSubCommentLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyle: Int = 0) :
    LinearLayout(context, attrs, defStyle) {

    /**
     * Holds the list from the latest setData call and is replaced on every call.
     */
    private lateinit var mData: List<NotesResp>
    /**
     * Reading this before setOnItemClickListener has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mOnItemClickListener: CommentAdapter.CommentItemListener

    @SuppressLint("SetTextI18n")
    fun setData(data: NotesResp, more: Boolean = false, postion: Int, commentId: String) {
        mData = data.subcomments
        val count = mData.size
        // Clearing old rows first stops repeated setData calls from stacking duplicate rows.
        removeAllViews()

        mData.forEachIndexed { index, notesResp ->
            val view = View.inflate(context, R.layout.item_note_comment_sub, null)
            addView(view)
            //作者图标
            val author_tag: SuperTextView = view.findViewById(R.id.mAuthorView)
            ViewUtils.setAuthorTag(author_tag, notesResp.author_tag)

            val mLoadMoreView: TextView = view.findViewById(R.id.mLoadMoreView)
            // This visibility is provisional; the block further down sets the final value for each
            // row.
            if (more) {
                mLoadMoreView.visibility = View.VISIBLE
            } else {
                mLoadMoreView.visibility = View.GONE
            }

            val icon: String? = notesResp.user_info?.profile_pic
            // With no profile_pic, the image view keeps whatever its layout gives it.
            if (icon != null) {
                val userIcon: ImageView = view.findViewById(R.id.mUserIcon)
                ViewUtils.loadImage(userIcon, icon)
            }

            val mUserName: TextView = view.findViewById(R.id.mUserName)
            mUserName.text = notesResp.user_info?.nickname

            // Text over 150 characters is cut to its first 100 plus "...", so 200 characters
            // become 103. Text of 150 characters or fewer, such as 120, is kept whole.
            var content: String? = if (StringUtils.safe(notesResp.content).length > 150) {
                "${StringUtils.safe(notesResp.content).substring(0, 100)}..."
            } else {
                notesResp.content
            }

            val mCommentContentView: TextView = view.findViewById(R.id.mCommentContentView)
            // A null create_time is passed as an empty string.
            ViewUtils.setCommentContent(mCommentContentView, StringUtils.safe(content), notesResp.create_time ?: "")



            val mAgreeCountView: TextView = view.findViewById(R.id.mAgreeCountView)
            // With a null like_cnt the count view gets null text and shows nothing.
            mAgreeCountView.text = notesResp.like_cnt?.let { NumberUtils.format(it, "") }


            //点赞图标
            val mAgreeIcon: ImageView = view.findViewById(R.id.mAgreeIcon)
            mAgreeIcon.setImageResource(if (notesResp.isLike) R.drawable.icon_agree_fill else R.drawable.icon_agree2)



            if (more) {
                // Example: comment_cnt 12 with 3 sub-comments shows "展开 9 条回复" on the third row.
                // Earlier rows and the equal-count case hide it.
                if (index == count - 1) {
                    val commentCount = StringUtils.orDefault(data.comment_cnt)
                    if (commentCount - mData.size > 0) {
                        mLoadMoreView.visibility = View.VISIBLE
                        mLoadMoreView.text = String.format("展开 %d 条回复", (data.comment_cnt ?: 0) - mData.size)
                    } else {
                        mLoadMoreView.visibility = View.GONE
                    }
                } else {
                    mLoadMoreView.visibility = View.GONE
                }
            } else {
                mLoadMoreView.visibility = View.GONE
            }



            mCommentContentView.setOnClickListener {
                mOnItemClickListener.onCommentClick(notesResp, postion, true, commentId)
            }
            mLoadMoreView.setOnClickListener {
                // Without a last id there is no point to page from, so the click is ignored.
                if (data.subcomments_last_id == null) {
                    return@setOnClickListener
                }
                // Passes the parent comment's id, not the clicked sub-comment's.
                mOnItemClickListener.onLoadMore(data.id, data.subcomments_last_id, postion)
            }
            mAgreeCountView.setOnClickListener {
                // index picks the sub-comment within the parent item at postion.
                mOnItemClickListener.onAgreeCountClick(mAgreeCountView, notesResp, postion, index)
            }
            mAgreeIcon.setOnClickListener {
                mOnItemClickListener.onAgreeIconClick(mAgreeIcon, notesResp, postion, index)
            }
            // The avatar stays clickable even when no image was loaded for it.
            view.findViewById<ImageView>(R.id.mUserIcon).setOnClickListener(UserCenterClickListener(notesResp))
        }
    }

    fun setOnItemClickListener(onItemClickListener: CommentAdapter.CommentItemListener) {
        mOnItemClickListener = onItemClickListener
    }
}
