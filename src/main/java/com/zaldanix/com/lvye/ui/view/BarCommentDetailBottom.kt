/*
 * A bottom bar for a note's detail page that shows the current user's avatar and the agree and
 * collect icons and counts of a NotesResp, and forwards taps to an OnBottomClickListener. The host
 * must call setOnBottomClickListener before any tap, because the listener is lateinit, and must
 * call setData to supply the note. Agree and collect taps do nothing until a note is set. After
 * handling such a tap, the host reports the new status through updateAgree or updateCollect, which
 * change the stored note, notify UserCenter and re-render.
 */
package com.zaldanix.com.lvye.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.green.baselibrary.data.protocol.NotesResp
import com.green.baselibrary.ext.loadUrlWithCircle
import com.green.baselibrary.ext.setNumberText
import com.green.baselibrary.manager.UserCenter
import com.green.baselibrary.ui.view.InputTextMsgDialog
import com.green.baselibrary.utils.toInt
import com.zaldanix.com.lvye.R
import com.orhanobut.logger.Logger

/**
 * Bottom bar of a note's comment detail page: comment input, share, agree and collect.
 */
class BarCommentDetailBottom : RelativeLayout, View.OnClickListener {

    /**
     * Null until setData gets a non-null model. updateAgree and updateCollect then change this
     * object in place.
     */
    private var mNotesResp: NotesResp? = null
    /**
     * Reading it before setOnBottomClickListener throws UninitializedPropertyAccessException, so
     * every tap depends on that call.
     */
    private lateinit var mOnBottomClickListener: OnBottomClickListener
    private lateinit var mDialog: InputTextMsgDialog

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int = 0) : super(context, attrs, defStyle)

    /**
     * Listeners are attached here because the child views exist only once inflation has finished.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        findViewById<TextView>(R.id.mEditView).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.mShareBtn).setOnClickListener(object  : View.OnClickListener{
            override fun onClick(v: View?) {
                mOnBottomClickListener.onShare()
            }
        })

        findViewById<RelativeLayout>(R.id.mAgreeLayout).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {

                if (mNotesResp == null) {
                    return
                }

                // Sends the stored like status as it is, not toggled, with 0 given to toInt as the
                // fallback. A missing note_id becomes an empty string.
                mOnBottomClickListener.onAgree(findViewById<RelativeLayout>(R.id.mAgreeLayout), mNotesResp?.note_id ?: "", mNotesResp?.like_status.toInt(0))
            }
        })

        findViewById<RelativeLayout>(R.id.mCollectLayout).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {

                if (mNotesResp == null) {
                    return
                }
                mOnBottomClickListener.onCollect(mNotesResp?.note_id ?: "", mNotesResp?.collect_status.toInt(0))
            }
        })
    }

    override fun onClick(v: View) {
        when(v.id) {
            R.id.mEditView -> {

                // Every tap builds a new dialog and replaces the one held in mDialog.
                mDialog = InputTextMsgDialog(context, R.style.dialog_center)
                mDialog.setOnTextSendListener(object : InputTextMsgDialog.OnTextSendListener {
                    override fun onTextSend(msg: String) {
                        Logger.d("send message $msg")
                        mOnBottomClickListener.onSend(msg)
                    }
                })
                mDialog.show()
            }
        }
    }

    /**
     * With status 1 and like_cnt 5 the count becomes 6, and with any other status it becomes 4. A
     * null count stays null. Nothing happens before setData.
     */
    fun updateAgree(status: Int) {

        if (mNotesResp == null) {
            return
        }

        mNotesResp?.like_status = "$status"
        UserCenter.notifyAgree(mNotesResp?.note_id ?: "", status)

        if (status == 1) {
            mNotesResp?.like_cnt = mNotesResp?.like_cnt?.plus(1)
        } else {
            mNotesResp?.like_cnt = mNotesResp?.like_cnt?.minus(1)
        }

        // Re-rendering from the changed note updates both the icon and the count text.
        setData(mNotesResp)
    }


    /**
     * Works the same way as updateAgree, but on collect_status and collect_cnt.
     */
    fun updateCollect(status: Int) {

        if (mNotesResp == null) {
            return
        }
        mNotesResp?.collect_status = "$status"
        UserCenter.notifyCollect(mNotesResp?.note_id ?: "", status)

        if (status == 1) {
            mNotesResp?.collect_cnt = mNotesResp?.collect_cnt?.plus(1)
        } else {
            mNotesResp?.collect_cnt = mNotesResp?.collect_cnt?.minus(1)
        }

        setData(mNotesResp)
    }


    /**
     * A null model keeps the previous note and leaves the views as they are.
     */
    fun setData(model: NotesResp?) {
        if (model == null) {
            return
        }
        mNotesResp = model

        // The avatar is loaded only when the current user has a profile_pic. Otherwise mAuthorIcon
        // keeps whatever it showed before.
        UserCenter.getCurrentUser()?.profile_pic?.apply {
            findViewById<ImageView>(R.id.mAuthorIcon).loadUrlWithCircle(this, R.drawable.icon_default_head)
        }


        findViewById<ImageView>(R.id.mAgreeIcon).setImageResource(if (model.isLike()) R.drawable.icon_agree_fill else R.drawable.icon_agree2)

        findViewById<ImageView>(R.id.mCollectIcon).setImageResource(if (model.isCollect()) R.drawable.icon_collect_fill else R.drawable.icon_collect)
        findViewById<TextView>(R.id.mAgreeNumView).setNumberText(model.like_cnt.toInt(), context.getString(R.string.agree))
        findViewById<TextView>(R.id.mCollectNumView).setNumberText(model.collect_cnt.toInt(), context.getString(R.string.collect))
    }

    fun setOnBottomClickListener(onBottomClickListener: OnBottomClickListener) {
        mOnBottomClickListener = onBottomClickListener
    }

    /**
     * The host implements these callbacks. The uid parameters of onAgree and onCollect receive the
     * note's note_id.
     */
    interface OnBottomClickListener {

        fun onSend(msg: String)
        fun onUserCenter()
        fun onAgree(v: View, uid: String, status: Int)
        fun onCollect(uid: String, status: Int)
        fun onShare()
    }

}
