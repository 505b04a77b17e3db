/*
 * Renders a comment's replies as a vertical stack of inflated rows, one per entry in
 * data.subcomments, and passes reply, like and load-more taps to a
 * NoteDetailAdapter.OnItemChildClickListener. The listener is lateinit, so setOnItemClickListener
 * must be called before any row is tapped. Each setData call clears earlier rows first, so binding
 * the same layout again replaces its rows rather than adding to them.
 */
package com.zaldanix.com.lvye.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.green.baselibrary.data.protocol.NotesResp
import com.green.baselibrary.ext.loadUrlWithCircle
import com.green.baselibrary.ext.setAuthorVisible
import com.green.baselibrary.ext.setCommentText2
import com.green.baselibrary.ext.setVisible
import com.green.baselibrary.utils.getNumberText
import com.green.baselibrary.utils.isEmpty
import com.green.baselibrary.utils.toInt
import com.zaldanix.com.lvye.R
import com.zaldanix.com.lvye.ui.UserCenterActivity
import com.zaldanix.com.lvye.ui.adapter.NoteDetailAdapter
import kotlinx.android.synthetic.main.item_note_comment_sub.view.*
import org.jetbrains.anko.startActivity

class SubCommentLayout @JvmOverloads constructor(
    context: Context,attrs: AttributeSet?,defStyle:Int = 0
) : LinearLayout(context,attrs, defStyle){

    fun setOnItemClickListener(onItemClickListener: NoteDetailAdapter.OnItemChildClickListener) {
        mOnItemClickListener = onItemClickListener
    }

    /**
     * Holds the replies from the latest setData call; its size also feeds the remaining-reply
     * count.
     */
    private  lateinit var mData : List<NotesResp>
    private lateinit var mOnItemClickListener : NoteDetailAdapter.OnItemChildClickListener

    /**
     * The index argument is the parent comment's position and is handed unchanged to every
     * callback; commentId goes only to onReply.
     */
    fun setData(data: NotesResp, more:Boolean =false,index:Int,commentId:String) {
        removeAllViews()
        mData = data.subcomments
        // With no replies the layout is left empty after removeAllViews.
        if(isEmpty(mData)){
            return
        }

        val sizeSb = mData.size

        mData?.forEachIndexed { indexSb, comment ->

            val subView = View.inflate(context, R.layout.item_note_comment_sub,null)
            addView(subView)


            subView.mAuthorView.setAuthorVisible(comment.author_tag)

            subView.mLoadMoreView.setVisible(more)

            comment.user_info?.profile_pic?.let{subView.mUserIcon.loadUrlWithCircle(it)}
            subView.mUserName.text = comment.user_info?.nickname


            subView.mCommentContentView.setCommentText2(comment)
            subView.mAgreeCountView.text = comment.like_cnt?.let { getNumberText(it, "") }

            subView.mAgreeIcon.isSelected = comment.isLike()

            // Only the last sub comment shows the "load more" entry when replies remain
            if(more && indexSb == sizeSb-1){
                // Example: comment_cnt 5 with 2 replies bound gives 3, so the label reads "展开 3
                // 条回复"; at 2 or fewer the entry is hidden.
                if(data.comment_cnt.toInt() - mData.size > 0){
                    subView.mLoadMoreView.visibility = View.VISIBLE
                    subView.mLoadMoreView.text  = String.format("展开 %d 条回复",(data.comment_cnt?: 0) - mData.size)
                }else{
                    subView.mLoadMoreView.visibility = View.GONE
                }

            }else{
                subView.mLoadMoreView.visibility = View.GONE
            }

            subView.mCommentContentView.setOnClickListener {
                // Taps on replies whose isBreak() is true are ignored.
                if(comment.isBreak()) return@setOnClickListener

                mOnItemClickListener.onReply(comment,index,true,commentId)
            }

            subView.mLoadMoreView.setOnClickListener {
                // Without subcomments_last_id there is no value to request from, so the tap does
                // nothing.
                if(data.subcomments_last_id == null) return@setOnClickListener
                mOnItemClickListener.onSubCommentMore(data.id,data.subcomments_last_id!!,index)
            }
            subView.mAgreeCountView.setOnClickListener {
                // indexSb lets the listener find this reply inside the parent at index.
                mOnItemClickListener.onAgree(subView.mAgreeCountView,comment,index,indexSb)
            }
            subView.mAgreeIcon.setOnClickListener {
                mOnItemClickListener.onAgree(subView.mAgreeCountView,comment,index,indexSb)
            }
            subView.mAgreeCountView.setOnClickListener {
                mOnItemClickListener.onAgree(subView.mAgreeCountView,comment,index,indexSb)

            }
            subView.mUserIcon.setOnClickListener {

                // Opens the user's page with the uid as the "id" extra; does nothing when
                // user_info or uid is null.
                comment.user_info?.uid?.let { context.startActivity<UserCenterActivity>("id" to it) }

            }
        }



    }


}
