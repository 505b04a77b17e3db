/*
 * Renders the replies under one comment as a vertical stack of inflated rows and forwards taps on
 * them to a CommentAdapter.OnItemClickListener. The host must call setOnItemClickListener before
 * any row is tapped, because the listener is a lateinit field that is read only inside click
 * handlers. Each setData call clears the old children and builds one row per entry in
 * data.subcomments, filling in avatar, name, content, like count and like state. Only the last row
 * can show a load-more label, and every handler passes along the parent comment's index.
 */
package com.zaldanix.comment.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.coorchice.library.SuperTextView
import com.green.baselibrary.data.protocol.NotesResp
import com.green.baselibrary.ext.loadUrlWithCircle
import com.green.baselibrary.ext.setAuthorVisible
import com.green.baselibrary.ext.setCommentText2
import com.green.baselibrary.utils.getNumberText
import com.green.baselibrary.utils.toInt
import com.zaldanix.comment.R
import com.zaldanix.comment.ui.adapter.CommentAdapter

class VideoSubCommentLayout @JvmOverloads constructor(
    context: Context,
    set: AttributeSet?,
    defStyle: Int = 0
) : LinearLayout(context, set, defStyle) {

    /**
     * Points at the parent's subcomments list itself, set anew on each setData call.
     */
    private lateinit var mData: MutableList<NotesResp>
    private lateinit var mOnItemClickListener: CommentAdapter.OnItemClickListener

    fun setOnItemClickListener(onItemClickListener: CommentAdapter.OnItemClickListener) {
        mOnItemClickListener = onItemClickListener
    }

    @SuppressLint("InflateParams")
    fun setData(
        data: NotesResp,
        more: Boolean = false,
        index: Int,
        commentId: String
    ) {
        mData = data.subcomments
        val size = mData.size
        // Rebuilding from scratch keeps rows from piling up when the same layout is bound again
        // for a different comment.
        removeAllViews()

        mData.forEachIndexed { k, model ->
            val subCommentView =
                View.inflate(context, R.layout.item_note_comment_sub2, null)
            addView(subCommentView)

            val mAuthorView = subCommentView.findViewById<SuperTextView>(R.id.mAuthorView)
            // Each row's author tag is shown or hidden from that reply's own author_tag.
            mAuthorView.setAuthorVisible(model.author_tag)

            val mLoadMoreView = subCommentView.findViewById<TextView>(R.id.mLoadMoreView)
            if (more) {
                mLoadMoreView.visibility = View.VISIBLE
            } else {
                mLoadMoreView.visibility = View.GONE
            }

            // The avatar is loaded only when both user_info and profile_pic are non-null;
            // otherwise the row keeps whatever the layout inflated.
            model.user_info?.apply {
                profile_pic?.also {
                    val mUserIcon = subCommentView.findViewById<ImageView>(R.id.mUserIcon)
                    mUserIcon.loadUrlWithCircle(it)
                }
            }

            subCommentView.findViewById<TextView>(R.id.mUserName).text = model.user_info?.nickname

            subCommentView.findViewById<TextView>(R.id.mCommentContentView).setCommentText2(model)

            subCommentView.findViewById<TextView>(R.id.mAgreeCountView).text =
                model.like_cnt?.let { getNumberText(it, "") }
            val mAgreeIcon = subCommentView.findViewById<ImageView>(R.id.mAgreeIcon)

            // The selected state drives the liked or unliked look of the icon.
            mAgreeIcon.isSelected = model.isLike()

            // The load-more label can appear only on the final row and only when more is true. For
            // example, with comment_cnt 12 and 3 loaded replies, differ is 9 and the label shows
            // that count.
            if (more && k == size - 1) {
                //评论总长度
                val comment_cnt: Int =
                    data.comment_cnt.toInt()
                var differ =
                    comment_cnt - mData.size
                // When the parent's count does not exceed the number of loaded replies, nothing is
                // left to fetch, so the label stays hidden.
                if (differ > 0) {
                    subCommentView.findViewById<TextView>(R.id.mLoadMoreView).visibility =
                        View.VISIBLE
                    differ =
                        (data.comment_cnt ?: 0) - mData.size
                    subCommentView.findViewById<TextView>(R.id.mLoadMoreView).text =
                        String.format("展开 %d 条回复", differ)
                } else {
                    subCommentView.findViewById<TextView>(R.id.mLoadMoreView).visibility =
                        View.GONE
                }
            } else {
                subCommentView.findViewById<TextView>(R.id.mLoadMoreView).visibility = View.GONE
            }

            subCommentView.findViewById<TextView>(R.id.mCommentContentView).setOnClickListener {
                // Taps on a reply for which isIllegal() is true are ignored, so no reply is
                // started.
                if (model.isIllegal()) return@setOnClickListener
                mOnItemClickListener.onReply(model, index, true, commentId)
            }

            subCommentView.findViewById<TextView>(R.id.mLoadMoreView).setOnClickListener {
                // Paging needs the cursor of the last loaded reply. Without subcomments_last_id
                // the tap does nothing.
                data.subcomments_last_id?.also {
                    mOnItemClickListener.onSubCommentMore(
                        data.id,
                        data.subcomments_last_id,
                        index
                    )
                }
            }

            // Both the count text and the icon report a like through onAgree. The tapped view, the
            // parent index and the reply position k are passed so the listener can update that
            // row.
            subCommentView.findViewById<TextView>(R.id.mAgreeCountView).setOnClickListener {
                mOnItemClickListener.onAgree(
                    subCommentView.findViewById<TextView>(R.id.mAgreeCountView),
                    model,
                    index,
                    k
                )
            }

            subCommentView.findViewById<ImageView>(R.id.mAgreeIcon).setOnClickListener {
                mOnItemClickListener.onAgree(
                    subCommentView.findViewById<ImageView>(R.id.mAgreeIcon),
                    model,
                    index,
                    k
                )
            }

            // Opening the user center needs user_info to be non-null; otherwise the tap does
            // nothing.
            subCommentView.findViewById<ImageView>(R.id.mUserIcon).setOnClickListener {
                val userInfo = model.user_info ?: return@setOnClickListener
                ARouter.getInstance().build("/lyUserCenter/center")
                    .withString("id", userInfo.uid)
                    .navigation()
            }
        }
    }
}
