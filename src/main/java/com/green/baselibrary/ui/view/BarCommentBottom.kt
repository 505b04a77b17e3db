/*
 * Bottom action bar for one note: after inflation it routes taps on the input field and the agree,
 * collect and comment buttons to one listener. `setData` binds a `NotesResp` and its list index to
 * icon states and counts. `onAgree` and `onCollect` take a new status, write it into the held
 * data, tell `UserCenter`, adjust the count by one and redraw through `setData`. The listener must
 * be set before any tap, because the field is lateinit.
 */
package com.green.baselibrary.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.green.baselibrary.R
import com.green.baselibrary.data.protocol.NotesResp
import com.green.baselibrary.data.protocol.ShareInfo
import com.green.baselibrary.manager.UserCenter
import com.green.baselibrary.utils.getNumberText
import com.orhanobut.logger.Logger

class BarCommentBottom: RelativeLayout, View.OnClickListener {

    /**
     * Stays null until `setData`; while null, both icons show unfilled and every count shows 0.
     */
    private var mData:NotesResp? = null

    private lateinit var mDialog:InputTextMsgDialog

    /**
     * A tap before `setOnBottomItemClickListener` throws `UninitializedPropertyAccessException`.
     */
    private lateinit var mOnBottomItemClickListener:OnBottomItemClickListener

    /**
     * Stays -1 until `setData`, and is handed back to the listener unchanged.
     */
    private var mIndex:Int = -1

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {}

    override fun onFinishInflate() {
        super.onFinishInflate()
        // These children must exist in the inflated layout; a missing id makes `findViewById`
        // return null and the call throws.
        findViewById<TextView>(R.id.mEditView).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.mAgreeBtn).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.mCollectBtn).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.mCommentBtn).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.mEditView -> {
                // Each tap builds a new dialog and replaces the previous reference.
                mDialog = InputTextMsgDialog(context, R.style.dialog_center)
                mDialog.setOnTextSendListener(object : InputTextMsgDialog.OnTextSendListener {
                    override fun onTextSend(msg: String) {
                        Logger.d("send message $msg")
                        mOnBottomItemClickListener.onInput(msg)
                    }
                })
                mDialog.show()
            }
            R.id.mCommentBtn -> {
                mOnBottomItemClickListener.onCommentClick()
            }
            R.id.mAgreeBtn -> {
                val layout: RelativeLayout = findViewById(R.id.mAgreeBtn)
                // The listener receives the agree button itself along with the current data and
                // index.
                mOnBottomItemClickListener.onAgree(layout, mData,mIndex)
            }
            R.id.mCollectBtn -> {
                mOnBottomItemClickListener.onCollect(mData,mIndex)
            }
        }
    }

    /**
     * A null `data` gives unfilled icons and zero counts; the index is stored either way.
     */
    fun setData(data: NotesResp?,index: Int) {
        mData = data
        mIndex = index
        findViewById<ImageView>(R.id.mAgreeIcon).setImageResource(
            if (data?.isLike() == true) R.drawable.icon_agree_fill else R.drawable.icon_agree3
        )
        findViewById<ImageView>(R.id.mCollectIcon).setImageResource(
            if (data?.isCollect() == true) R.drawable.icon_collect_fill else R.drawable.icon_collect2
        )
        // A null count falls back to 0 before formatting.
        findViewById<TextView>(R.id.mAgreeNumView).text = getNumberText(data?.like_cnt ?: 0, "点赞")
        findViewById<TextView>(R.id.mCollectNumView).text = getNumberText(data?.collect_cnt ?: 0, "收藏")
        findViewById<TextView>(R.id.mCommentNumView).text = getNumberText(data?.comment_cnt ?: 0, "评论")
    }

    fun setOnBottomItemClickListener(onBottomItemClickListener: OnBottomItemClickListener) {
        mOnBottomItemClickListener = onBottomItemClickListener
    }

    public interface OnBottomItemClickListener {
        fun onCommentClick()
        fun onAgree(v: View, data: NotesResp?, index: Int)
        fun onCollect(data: NotesResp?, index: Int)
        fun onInput(content: String)
        fun onEnableSlide(enable: Boolean)
        fun onShare(data: ShareInfo)
        fun onFollow(authorId: String, action: String,index:Int)
        fun onFinish()
    }

    public fun onAgree(status: Int,index: Int) {
        // The status is stored before `isLike()` is read, so the count moves in the direction of
        // the new status. For example, with `like_cnt` 5 and a status that makes `isLike()` true,
        // the count becomes 6. A null `like_cnt` stays null and displays as 0.
        mData?.like_status = status.toString()
        // A missing `note_id` is sent as an empty string.
        UserCenter.notifyAgree(mData?.note_id ?: "", status)
        if(mData?.isLike() == true){
            mData?.run {
                like_cnt = like_cnt?.plus(1)
            }
        }
        else{
            mData?.run {
                like_cnt = like_cnt?.minus(1)
            }
        }
        // Redraws with the passed index, which also replaces `mIndex`.
        setData(mData,index)

    }

    public fun onCollect(status: Int,index: Int) {
        // `UserCenter` is told before the status is written here, the reverse of `onAgree`.
        // `isCollect()` below still reads the new status, so a collect adds one and an uncollect
        // subtracts one.
        UserCenter.notifyCollect(mData?.note_id ?: "", status)
        mData?.collect_status = status.toString()
        if(mData?.isCollect() == true){
            mData?.run {
                collect_cnt = collect_cnt?.plus(1)
            }
        }
        else{
            mData?.run {
                collect_cnt = collect_cnt?.minus(1)
            }
        }
        // Redraws the icons and counts from the updated data, using the given index.
        setData(mData,index)
    }


}
