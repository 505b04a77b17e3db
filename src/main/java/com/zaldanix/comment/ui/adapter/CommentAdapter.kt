/*
 * Adapter for a RecyclerView that shows a comment list with two kinds of rows: an input header and
 * comment rows. getItemViewType takes each item's own viewType. onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder fills it and sends every tap to one OnItemClickListener.
 * That listener must be set through setOnItemChildClickListener before any comment row binds.
 * removeComment changes the bound items in place and then redraws the whole list.
 */
package com.zaldanix.comment.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.green.baselibrary.data.protocol.NotesResp
import com.green.baselibrary.ext.loadUrlWithCircle
import com.green.baselibrary.ext.setAuthorVisible
import com.green.baselibrary.ext.setCommentText2
import com.green.baselibrary.ext.setVisible
import com.green.baselibrary.manager.UserCenter
import com.green.baselibrary.ui.adapter.BaseRecyclerViewAdapter
import com.green.baselibrary.utils.getNumberText
import com.green.baselibrary.utils.isNotEmpty
import com.zaldanix.comment.R
import com.zaldanix.comment.ui.view.VideoSubCommentLayout
import kotlinx.android.synthetic.main.lib_video_item_note_coment.view.*
import kotlinx.android.synthetic.main.lib_video_item_note_input.view.*

class CommentAdapter(context: Context) : BaseRecyclerViewAdapter<NotesResp, CommentAdapter.ViewHolder>(context) {


    // Lateinit, so any read before setOnItemChildClickListener throws
    // UninitializedPropertyAccessException. Binding a comment row reads it directly when it hands
    // it to the sub-comment layout.
    private lateinit var mOnItemClickListener: OnItemClickListener

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Only TYPE_COMMENT_INPUT gets the input layout. Every other value, such as TYPE_COMMENT
        // (0) or an unknown number, gets the comment layout.
        return when(viewType) {
            ViewType.Type.TYPE_COMMENT_INPUT -> {
                ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.lib_video_item_note_input, parent, false))
            }
            else -> {
                ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.lib_video_item_note_coment, parent, false))
            }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val model = dataList[position]
        // A view type that is neither constant is inflated as a comment row but gets no data bound
        // here.
        when(holder.itemViewType){
            ViewType.Type.TYPE_COMMENT -> {
                // 用户头像
                model.user_info?.run {
                    // The avatar loads only when both user_info and profile_pic are non-null.
                    profile_pic?.run {
                        holder.itemView.mUserIcon.loadUrlWithCircle(this, R.drawable.icon_default_head)
                    }

                }
                holder.itemView.mUserName.text = model.user_info?.nickname
                holder.itemView.mAgreeCountView.text = model.like_cnt?.let { getNumberText(it, "") }
                holder.itemView.mAuthorView.setAuthorVisible(model.author_tag)
                holder.itemView.mCommentContentView.setCommentText2(model)
                // The divider is hidden only when dividerType is exactly 1. Any other value shows
                // it.
                holder.itemView.mDividerView.setVisible(model.dividerType != 1)
                holder.itemView.mAgreeIcon.isSelected = model.isLike()
                (holder.itemView.mSubCommentLayout as VideoSubCommentLayout).setData(model, (model.comment_cnt ?: 0) > 0, position, model.id)

                // 点赞回复
                holder.itemView.mCommentContentView.setOnClickListener {
                    // Taps on the text of an illegal comment are ignored, so no reply is started
                    // for it.
                    if(model.isIllegal()){
                        return@setOnClickListener
                    }
                    mOnItemClickListener.onReply(model, position)
                }
                (holder.itemView.mSubCommentLayout as VideoSubCommentLayout).setOnItemClickListener(mOnItemClickListener)
                holder.itemView.mAgreeIcon.setOnClickListener {
                    // The icon and the count both call onAgree with the icon view, so the callback
                    // can toggle its selected state. subPosition keeps its default of -1.
                    mOnItemClickListener.onAgree(holder.itemView.mAgreeIcon, model, position)
                }
                holder.itemView.mAgreeCountView.setOnClickListener {
                    mOnItemClickListener.onAgree(holder.itemView.mAgreeIcon, model, position)
                }
                holder.itemView.mUserIcon.setOnClickListener {
                    // With no user info the tap does nothing. Otherwise it routes to the user
                    // center and passes uid as "id".
                    val userInfo = model.user_info ?: return@setOnClickListener
                    ARouter.getInstance()
                        .build("/lyUserCenter/center")
                        .withString("id", userInfo.uid)
                        .navigation()
                }
            }
            ViewType.Type.TYPE_COMMENT_INPUT -> {
                // The header shows the total count carried by the header item itself, in
                // recommends_count.
                holder.itemView.mCountView.text = String.format("共%d条评论", model.recommends_count)
                // The divider shows only when recommends_count is zero or negative.
                holder.itemView.mDivider2.setVisible(model.recommends_count <= 0)
                // The signed-in user's avatar is loaded only if there is a current user who has a
                // profile_pic.
                UserCenter.getCurrentUser()?.profile_pic?.run {
                    holder.itemView.mInputUserIcon.loadUrlWithCircle(this, R.drawable.icon_default_head)
                }
                holder.itemView.mEditView.setOnClickListener {
                    mOnItemClickListener.onInput()
                }
            }
        }

    }

    override fun getItemViewType(position: Int): Int {
        // The data list decides the row kind, so a header item must carry TYPE_COMMENT_INPUT in
        // its viewType.
        return dataList[position].viewType
    }

    override fun getItemCount() = dataList.size

    // Call this before the first bind, because binding reads the lateinit field.
    fun setOnItemChildClickListener(onItemClickListener: OnItemClickListener){
        mOnItemClickListener = onItemClickListener
    }

    interface OnItemClickListener {

        /**
         * 点赞
         * @param v
         * @param model
         * @param position
         */
        fun onAgree(
            v: View,
            model: NotesResp,
            position: Int,
            subPosition: Int = -1
        )

        /**
         * 子评论分页查询
         * @param commentId 评论Id
         * @param subCommentId 子评论Id
         * @param index 评论位置
         */
        fun onSubCommentMore(commentId: String, subCommentId: String? = "0", index: Int)

        /**
         * 回复
         * @param model
         * @param position
         * @param isSub 是否是子评论
         * @param commentId 评论Id
         */
        fun onReply(model: NotesResp, position: Int, isSub: Boolean = false, commentId: String = "")

        /**
         * 评论输入
         */
        fun onInput()

    }

    /**
     * @param commentId 删除的评论
     */
    fun removeComment(commentId: String){
        // Items are never removed, only marked, so positions stay the same. For example, with
        // commentId "7" and comment B holding reply "7", B's id check fails, its replies are
        // scanned, and "7" is marked.
        dataList.forEach {
            if (it.viewType == ViewType.Type.TYPE_COMMENT) {
                // 评论
                if (it.id == commentId) {
                    // 删除评论
                    it.content = "此评论已删除"
                    // The status is set together with the replacement text.
                    it.status = "950"
                }else{
                    // 删除子评论
                    if (it.subcomments.isNotEmpty()){
                        for (subcomment in it.subcomments) {
                            if (subcomment.id == commentId){
                                subcomment.content = "此评论已删除"
                                subcomment.status = "950"
                                // This return leaves removeComment itself, because forEach is
                                // inline, so no later items are checked.
                                notifyDataSetChanged()
                                return
                            }
                        }
                    }
                }
            }
        }
        // Reached after a top-level match or when no id matched at all.
        notifyDataSetChanged()
    }

    // A plain holder. Its views are read through synthetic properties on itemView.
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
