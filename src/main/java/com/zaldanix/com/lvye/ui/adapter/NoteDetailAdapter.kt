/*
 * Renders a note detail screen as one RecyclerView list of NotesResp items, where each item's
 * viewType picks both the layout that is inflated and the branch that binds it. The rows cover a
 * gallery, note text with tags and a date, a comment input bar, comments with nested replies, note
 * cards, a load-more link, recommended users, image, video or text blocks, and titles. Taps are
 * not handled here but forwarded to one OnItemChildClickListener, which has to be set before rows
 * that use it are bound. The public methods onAgree, remove and removeComment change dataList in
 * place and then ask the list to redraw.
 */
package com.zaldanix.com.lvye.ui.adapter

import android.content.Context
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.coorchice.library.SuperTextView
import com.green.baselibrary.data.protocol.NotesResp
import com.green.baselibrary.ext.loadUrl
import com.green.baselibrary.ext.loadUrlWithCircle
import com.green.baselibrary.ext.setAuthorVisible
import com.green.baselibrary.ext.setCommentText2
import com.green.baselibrary.ext.setVisible
import com.green.baselibrary.manager.UserCenter
import com.green.baselibrary.ui.adapter.BaseRecyclerViewAdapter
import com.green.baselibrary.utils.AppDateManager
import com.green.baselibrary.utils.AppScreenManager
import com.green.baselibrary.utils.getNumberText
import com.green.baselibrary.utils.isEmpty
import com.green.baselibrary.utils.isNotEmpty
import com.green.baselibrary.utils.screenW
import com.green.baselibrary.utils.toInt
import com.green.baselibrary.utils.toLong
import com.green.baselibrary.utils.toString2
import com.green.usercenter.utils.isAgree
import com.green.videosdk.manager.RotateInFullscreenController
import com.green.videosdk.ui.widget.MyVideoView
import com.zaldanix.com.lvye.R
import com.zaldanix.com.lvye.ui.UserCenterActivity
import com.zaldanix.com.lvye.ui.view.CommonNoteItemView
import com.zaldanix.com.lvye.ui.view.NoteRecommendUserView
import com.zaldanix.com.lvye.ui.view.NoteViewPager
import com.zaldanix.com.lvye.ui.view.SubCommentLayout
import com.orhanobut.logger.Logger
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

import org.jetbrains.anko.dip
import org.jetbrains.anko.startActivity

/**
 * Keeps no per-row state of its own; everything shown comes from the NotesResp at the bound
 * position, and the like, delete and comment updates write back into those same objects.
 */
class NoteDetailAdapter(context: Context) : BaseRecyclerViewAdapter<NotesResp, NoteDetailAdapter.ViewHolder>(context) {
    /**
     * lateinit with no default, so binding a gallery, input, comment, load-more, recommend-user or
     * image row before setOnItemChildClickListener throws UninitializedPropertyAccessException.
     */
    private lateinit var mOnItemChildClickListener: OnItemChildClickListener

    /**
     * Maps the numeric viewType from getItemViewType to a layout; any number outside 1 to 12 falls
     * back to the gallery layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return when (viewType) {
            1 -> ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_note_gallery, parent, false))
            2 -> ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_note_content, parent, false))
            3 -> ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_note_input, parent, false))
            4 -> ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_note_coment, parent, false))
            5 -> ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_note, parent, false))
            6 -> ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_note_more, parent, false))
            7 -> ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_note_recomment_user, parent, false))
            8 -> ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_note_image_text, parent, false))
            9 -> ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_note_title, parent, false))
            10 -> ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_note_share, parent, false))
            11 -> ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_user_note_empty, parent, false))
            12 -> ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_user_note_title, parent, false))
            else -> {
                ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_note_gallery, parent, false))
            }
        }
    }

    /**
     * Starts every row as full span in a staggered grid, then branches on the holder's viewType;
     * holders are recycled, so each branch resets the views it owns rather than relying on their
     * previous state.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val model = dataList[position]
        fullSpan(holder.itemView)
        when (holder.itemViewType) {
            12 -> {// title
                // A null title falls back to the fav_notes string resource.
                holder.itemView.findViewById<TextView>(R.id.mTitleView).text = model.title ?: mContext.getString(R.string.fav_notes)
            }
            1 -> {// gallery
                // The gallery layout's root view must be a NoteViewPager, or this cast throws
                // ClassCastException.
                val pager = holder.itemView as NoteViewPager
                pager.setData(model, mOnItemChildClickListener)
            }
            2 -> {
                // create_time is in seconds and is multiplied by 1000 to get milliseconds, so
                // 1700000000 becomes 1700000000000.
                holder.itemView.findViewById<TextView>(R.id.mTimeView).text = AppDateManager.formatDateTime(model.create_time.toLong() * 1000, AppDateManager.DF_YYYY_MM_DD)
                holder.itemView.findViewById<TagFlowLayout>(R.id.mTagsView).setVisible(model.tags.isNotEmpty())
                holder.itemView.findViewById<View>(R.id.mTagsDivider).setVisible(model.tags.isNotEmpty())
                (holder.itemView.findViewById<TextView>(R.id.mTimeView).layoutParams as LinearLayout.LayoutParams).topMargin =
                    mContext.dip(if (model.tags.isEmpty()) 5 else 1)
                if (model.tags.isNotEmpty()) { // 标签
                    // A new TagAdapter is built on each bind, and each tag string is inflated into
                    // its own item_tag view.
                    holder.itemView.findViewById<TagFlowLayout>(R.id.mTagsView).adapter = object : TagAdapter<String>(model.tags) {
                        override fun getView(parent: FlowLayout, position: Int, s: String): View {
                            val view = View.inflate(mContext, R.layout.item_tag, null)
                            view.findViewById<TextView>(R.id.mTagView).text = s
                            return view
                        }
                    }
                }
            }
            3 -> {
                holder.itemView.findViewById<TextView>(R.id.mCountView).text = String.format("共%d条评论", model.recommends_count)
                // The divider below the count is shown only when there are no comments, for
                // example when recommends_count is 0.
                holder.itemView.findViewById<View>(R.id.mDivider2).setVisible(model.recommends_count <= 0)
                // The avatar is loaded only when a user is logged in and has a profile_pic;
                // otherwise the ImageView keeps whatever it showed before.
                UserCenter.getCurrentUser()?.let { user ->
                    user.profile_pic?.let {
                        holder.itemView.findViewById<ImageView>(R.id.mInputUserIcon).loadUrlWithCircle(it, R.drawable.icon_default_head)
                    }
                }
                holder.itemView.findViewById<TextView>(R.id.mEditView).setOnClickListener {
                    mOnItemChildClickListener.onInput()
                }
            }
            4 -> {
                // 评论
                model.user_info?.profile_pic?.let {
                    holder.itemView.findViewById<ImageView>(R.id.mUserIcon).loadUrlWithCircle(it, R.drawable.icon_default_head)
                }
                holder.itemView.findViewById<TextView>(R.id.mUserName).text = model.user_info?.nickname
                holder.itemView.findViewById<SuperTextView>(R.id.mAuthorView).setAuthorVisible(model.author_tag)
                // like_cnt is converted to an Int before getNumberText formats it; if like_cnt is
                // null, the text is set to null.
                holder.itemView.findViewById<TextView>(R.id.mAgreeCountView).text = model.like_cnt?.toInt()?.let { getNumberText(it, "") }
                holder.itemView.findViewById<TextView>(R.id.mCommentContentView).setCommentText2(model)
                val divider = holder.itemView.findViewById<View>(R.id.mDividerView)
                val layoutParams = divider.layoutParams
                // The comment layouts can give the divider either LinearLayout or ConstraintLayout
                // params, and both get the same margins: dividerType 1 draws edge to edge, and any
                // other value insets it 48dp at the start and 15dp at the end.
                if (layoutParams is LinearLayout.LayoutParams) {
                    if (model.dividerType == 1) {
                        layoutParams.marginStart = 0
                        layoutParams.marginEnd = 0
                    } else {
                        layoutParams.marginStart = mContext.dip(48)
                        layoutParams.marginEnd = mContext.dip(15)
                    }

                } else {
                    layoutParams as ConstraintLayout.LayoutParams
                    if (model.dividerType == 1) {
                        layoutParams.marginStart = 0
                        layoutParams.marginEnd = 0
                    } else {
                        layoutParams.marginStart = mContext.dip(48)
                        layoutParams.marginEnd = mContext.dip(15)
                    }
                }

                holder.itemView.findViewById<ImageView>(R.id.mAgreeIcon).isSelected = model.isLike()
                // 子评论
                holder.itemView.findViewById<SubCommentLayout>(R.id.mSubCommentLayout).setData(model, !model.subcomments_last_id.isNullOrEmpty(), position, model.id)
                holder.itemView.findViewById<TextView>(R.id.mCommentContentView).setOnClickListener {
                    // Taps on the comment text do nothing when model.isBreak() is true; otherwise
                    // they open a reply to this comment.
                    if (model.isBreak()) return@setOnClickListener
                    mOnItemChildClickListener.onReply(model, position)
                }
                holder.itemView.findViewById<SubCommentLayout>(R.id.mSubCommentLayout).setOnItemClickListener(mOnItemChildClickListener)
                // 点赞
                holder.itemView.findViewById<ImageView>(R.id.mAgreeIcon).setOnClickListener {
                    // The icon and the count both call onAgree with the icon view, so either tap
                    // target behaves the same.
                    mOnItemChildClickListener.onAgree(holder.itemView.findViewById(R.id.mAgreeIcon), model, position)
                }
                holder.itemView.findViewById<TextView>(R.id.mAgreeCountView).setOnClickListener {
                    mOnItemChildClickListener.onAgree(holder.itemView.findViewById(R.id.mAgreeIcon), model, position)
                }
                // 用户
                holder.itemView.findViewById<ImageView>(R.id.mUserIcon).setOnClickListener {
                    // Opens the user's page with the uid under the key "id", but only when the
                    // comment carries a uid.
                    model.user_info?.uid?.let { mContext.startActivity<UserCenterActivity>("id" to it) }
                }
            }
            5 -> { // 通用item
                // Type 5 cards undo the full span set at the top, so in a
                // StaggeredGridLayoutManager they take a single column while every other row spans
                // the full width.
                fullSpan(holder.itemView, false)
                (holder.itemView as CommonNoteItemView).let {
                    it.setData(model, position)
                }
            }
            6 -> { // 加载更多
                holder.itemView.findViewById<TextView>(R.id.mLoadMoreView).setOnClickListener {
                    // Passes the model's comment_uid to the listener, which loads further
                    // top-level comments.
                    mOnItemChildClickListener.onCommentMore(model.comment_uid)
                }
            }
            7 -> { // 推荐用户
                (holder.itemView as NoteRecommendUserView).setData(model, mOnItemChildClickListener)
            }
            8 -> {
                // All optional parts are hidden first so that a recycled holder shows nothing left
                // over from a different media kind.
                holder.itemView.findViewById<TextView>(R.id.mContentView).setVisible(false)
                holder.itemView.findViewById<FrameLayout>(R.id.mVideoLayout).setVisible(false)
                holder.itemView.findViewById<ImageView>(R.id.mImageView).setVisible(false)
                holder.itemView.findViewById<RelativeLayout>(R.id.mImageLayout).setVisible(false)
                holder.itemView.findViewById<View>(R.id.mTempView).setVisible(false)
                holder.itemView.findViewById<View>(R.id.mTempView2).setVisible(false)
                // Looks at the row above; if it is also a type 8 row holding plain text (neither
                // video nor image), mTempView is used as the spacer, otherwise mTempView2.
                val last = if (dataList.size > 1 && position > 0) dataList[position - 1] else null
                val used = last != null && last.viewType == 8 && !last.isVideo() && !last.isImage()
                if (used) {
                    holder.itemView.findViewById<View>(R.id.mTempView).setVisible(true)
                } else {
                    holder.itemView.findViewById<View>(R.id.mTempView2).setVisible(true)
                }
                if (model.isVideo()) { // video
                    holder.itemView.findViewById<RelativeLayout>(R.id.mImageLayout).setVisible(true)
                    holder.itemView.findViewById<FrameLayout>(R.id.mVideoLayout).setVisible(true)
                    val mVideoView = holder.itemView.findViewById<MyVideoView>(R.id.mVideoView)
                    mVideoView.setLooping(true)
                    // A new RotateInFullscreenController is created and attached on every bind of
                    // a video row.
                    val mVideoController = RotateInFullscreenController(mContext)
                    mVideoController.setVideoView(mVideoView)
                    mVideoController.showFullIcon(model.x.toInt(), model.y.toInt())
                    val iv = mVideoController.thumb
                    val ivWidth = AppScreenManager.getScreenWidth(mContext) - mContext.dip(0) * 2
                    // Keeps the video box at 16:9 plus one pixel using integer division, so a 1080
                    // px wide screen gives 1080 * 9 / 16 = 607, plus 1, which is 608 px.
                    val ivHeight = ivWidth * 9 / 16 + 1
                    mVideoView.layoutParams = FrameLayout.LayoutParams(ivWidth, ivHeight)

                    iv.loadUrl(model.image ?: "", R.color.lib_bg5)
                    mVideoController.setEnableOrientation(true)
                    // The v_sd address is preferred when it is non-empty; otherwise video is used.
                    // Any value not starting with "http" is treated as a path and prefixed with a
                    // fixed base address.
                    var url = if (model.v_sd.isNotEmpty()) model.v_sd else model.video
                    url = if (url != null && !url.startsWith("http")) "https://video-oss.example/$url" else url
                    mVideoView.setUrl(url)
                    mVideoView.setVideoController(mVideoController)
                    // duration is in seconds and is shown as mm:ss, so 75 becomes "01:15". The
                    // badge is hidden when the text is empty or "00:00".
                    val timeText = AppDateManager.formatDateTime(model.duration.toInt() * 1000, AppDateManager.DF_MM_SS)
                    if (timeText.isNotEmpty() && timeText != "00:00") {
                        holder.itemView.findViewById<SuperTextView>(R.id.mVideoTimeView).setVisible(true)
                        holder.itemView.findViewById<SuperTextView>(R.id.mVideoTimeView).text = timeText
                    } else {
                        holder.itemView.findViewById<SuperTextView>(R.id.mVideoTimeView).setVisible(false)
                    }
                } else if (model.isImage()) { // image
                    holder.itemView.findViewById<RelativeLayout>(R.id.mImageLayout).setVisible(true)
                    holder.itemView.findViewById<ImageView>(R.id.mImageView).setVisible(true)
                    holder.itemView.findViewById<ImageView>(R.id.mImageView).layoutParams.let {
                        val width = screenW(mContext) - mContext.dip(0) * 2
                        val itemWidth = width
                        // The height keeps the image's aspect ratio at full screen width, with 720
                        // and 1080 passed to toInt as fallbacks. Width 1080 with x 720 and y 1080
                        // gives 1080 / 720 * 1080 = 1620.
                        val fixedHeight = itemWidth.toFloat() / model.x.toInt(720) * model.y.toInt(1080)
                        Logger.d("fixedHeight = $fixedHeight, fixedWidth =$width")
                        it.width = width
                        it.height = fixedHeight.toInt()
                    }
                    holder.itemView.findViewById<ImageView>(R.id.mImageView).setVisible(model.image.isNotEmpty())
                    val url = model.image

                    holder.itemView.findViewById<ImageView>(R.id.mImageView).loadUrl(url.toString2())
                    holder.itemView.findViewById<ImageView>(R.id.mImageView).setOnClickListener {
                        val rect = Rect()
                        // The image's on-screen bounds are passed along with the tap so the
                        // listener can animate from that spot.
                        holder.itemView.findViewById<ImageView>(R.id.mImageView).getGlobalVisibleRect(rect)
                        mOnItemChildClickListener.onGallery(model, position, rect)
                    }
                } else {
                    // Plain text rows hide both spacers that were switched on above, so only the
                    // text is shown.
                    holder.itemView.findViewById<View>(R.id.mTempView).setVisible(false)
                    holder.itemView.findViewById<View>(R.id.mTempView2).setVisible(false)
                    holder.itemView.findViewById<TextView>(R.id.mContentView).setVisible(true)
                    holder.itemView.findViewById<TextView>(R.id.mContentView).text = model.content
                }

            }
            9 -> { // title
                holder.itemView.findViewById<TextView>(R.id.mTitleView2).text = model.title
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The data decides the row kind: each NotesResp carries its own viewType, which is matched
        // against the numbers in onCreateViewHolder.
        return dataList[position].viewType
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    fun setOnItemChildClickListener(onItemChildClickListener: OnItemChildClickListener) {
        mOnItemChildClickListener = onItemChildClickListener
    }

    /**
     * The default parameter values declared here also apply to calls through the implementing
     * classes, because Kotlin overrides inherit them and cannot declare their own.
     */
    interface OnItemChildClickListener {
        fun onGalleries(data: List<String>, index: Int, rectList: List<Rect>)
        // item
        fun onGallery(model: NotesResp, index: Int, rect: Rect)
        // item 点赞
        fun onAgree(v: View, model: NotesResp, position: Int, subPosition: Int = -1)
        // 评论回复
        fun onReply(model: NotesResp, index: Int, isSub: Boolean = false, commentId: String = "")
        // 评论加载更多
        fun onSubCommentMore(commentId: String, subCommentId: String = "0", index: Int)
        // 评论加载更多
        fun onCommentMore(commentId: String)
        // 编辑输入
        fun onInput()
        // 关注
        fun follow(model: NotesResp, index: Int)
    }

    /**
     * Gives every callback an empty body, so a screen can subclass this and override only the
     * events it handles.
     */
    open class OnItemChildClickListenerImpl : OnItemChildClickListener {
        override fun onGalleries(data: List<String>, index: Int, rectList: List<Rect>) {}
        override fun onGallery(model: NotesResp, index: Int, rect: Rect) {}
        override fun onAgree(v: View, model: NotesResp, position: Int, subPosition: Int) {}
        override fun onReply(model: NotesResp, index: Int, isSub: Boolean, commentId: String) {}
        override fun onSubCommentMore(commentId: String, subCommentId: String, index: Int) {}
        override fun onCommentMore(commentId: String) {}
        override fun onInput() {}
        override fun follow(model: NotesResp, index: Int) {}
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Has no effect unless the list uses a StaggeredGridLayoutManager, since only its LayoutParams
     * have isFullSpan.
     */
    private fun fullSpan(view: View, full: Boolean = true) {
        if (view.layoutParams is StaggeredGridLayoutManager.LayoutParams) {
            val params = view.layoutParams as StaggeredGridLayoutManager.LayoutParams
            params.isFullSpan = full
        }
    }

    /**
     * Updates the like state of the first item whose note_id equals id, then redraws only that
     * row. A stored count below zero is clamped to 0 before the step: "5" with an agree status
     * becomes 6 with like_status "1", and otherwise it becomes 4 with "0". If no item matches,
     * nothing is changed or redrawn.
     */
    fun onAgree(id: String, status: Int) {
        var position = -1
        for ((index, data) in dataList.withIndex()) {
            if (data.note_id != id) continue
            position = index
            var agreeCount = data.like_cnt.toInt(0)
            if (agreeCount < 0) agreeCount = 0
            if (status.isAgree()) {
                agreeCount += 1
                data.like_cnt = (agreeCount)
                data.like_status = ("1")
            } else {
                agreeCount -= 1
                data.like_cnt = (agreeCount)
                data.like_status = ("0")
            }
            break
        }
        if (position >= 0) {
            notifyItemChanged(position)
        }
    }

    /**
     * Removes only the first item with this noteId and redraws the whole list; when nothing
     * matches, the list stays as it is.
     */
    fun remove(noteId: String) {
        val resp = dataList.find { it.note_id == noteId }
        if (resp != null) {
            dataList.remove(resp)
            notifyDataSetChanged()
        }
    }

    /**
     * Comments are not removed but rewritten in place: the text is replaced and status is set to
     * "950", so the row stays in the list.
     */
    fun removeComment(commentId: String) {
        dataList.forEach { resp ->
            if (resp.viewType == 4) {
                if (resp.id == commentId) {
                    resp.content = "此评论已删除"
                    resp.status = "950"
                    // return@forEach only leaves the lambda for this row, so the scan goes on
                    // through the rest of dataList before the redraw at the end.
                    return@forEach
                } else {
                    if (resp.subcomments.isNotEmpty()) {
                        resp.subcomments?.forEach {
                            if (it.id == commentId) {
                                it.content = "此评论已删除"
                                it.status = "950"
                                notifyDataSetChanged()
                                // A match among the replies redraws the list and leaves the whole
                                // method at once, which skips the notifyDataSetChanged call below.
                                return
                            }
                        }
                    }
                }
            }
        }
        // Reached after a top-level match or when nothing matched at all; in both cases the whole
        // list is redrawn.
        notifyDataSetChanged()
    }
}
