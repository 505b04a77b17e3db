/*
 * Bottom bar of a note's comment detail screen. It holds the current NotesResp and shows the
 * avatar from NumberUtils.getUserInfo(), the like and collect icons and their counts. Taps go to
 * an OnBottomClickListener. onFinishInflate wires the child views. setOnBottomClickListener must
 * be called before any tap, and setData before like or collect taps do anything. The host answers
 * onAgreeClick or onCollectClick, then calls updateAgree or updateCollect with the new status;
 * these change the held NotesResp, report the status to UploadManager and redraw the bar through
 * setData.
 */
package com.green.team.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.aliyun.demo.R
import com.green.baselibrary.ext.ViewUtils
import com.green.baselibrary.data.protocol.NotesResp
import com.green.baselibrary.manager.UploadManager
import com.green.baselibrary.ui.view.InputTextMsgDialog
import com.green.baselibrary.utils.NumberUtils
import com.green.baselibrary.utils.StringUtils
import com.green.team.R.id as teamId
import lib.logger.core.Logger
import org.jetbrains.anko.toast

class BarCommentDetailBottom @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyle: Int = 0
) : RelativeLayout(context, attrs, defStyle), View.OnClickListener {


    /**
     * Lateinit, so any tap before setOnBottomClickListener throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mOnBottomClickListener: OnBottomClickListener
    /**
     * Note last passed to setData; while null, like and collect taps are ignored. updateAgree and
     * updateCollect change this same object in place.
     */
    private var mNotesResp: NotesResp? = null
    /**
     * A new dialog is built on each edit tap and stored here, replacing the previous one.
     */
    private lateinit var mDialog: InputTextMsgDialog

    override fun onFinishInflate() {
        super.onFinishInflate()
        findViewById<TextView>(teamId.mEditView).setOnClickListener(this)
        findViewById<LinearLayout>(teamId.mShareBtn).setOnClickListener(object : OnClickListener {
            override fun onClick(view: View?) {
                mOnBottomClickListener.onShareClick()
            }
        })
        findViewById<RelativeLayout>(teamId.mAgreeLayout).setOnClickListener(object : OnClickListener {
            override fun onClick(view: View?) {
                mNotesResp?.let {
                    // Passes back the tapped layout and the note's current like_status, which
                    // toIntOrDefault turns into 0 when it cannot be used; the host decides the new
                    // status.
                    mOnBottomClickListener.onAgreeClick(findViewById<RelativeLayout>(teamId.mAgreeLayout), it.note_id?: "" , StringUtils.toIntOrDefault(it.like_status, 0))

                }
            }

        })

        findViewById<RelativeLayout>(teamId.mCollectLayout).setOnClickListener(object : OnClickListener {
            override fun onClick(view: View?) {
                mNotesResp?.let {
                    mOnBottomClickListener.onCollectClick(it.note_id?: "" , StringUtils.toIntOrDefault(it.collect_status, 0))
                }
            }

        })
    }

    fun setData(model: NotesResp?) {
        // A null model is ignored, so the previous note and display stay as they are.
        model ?: return
        mNotesResp = model
        NumberUtils.getUserInfo()?.profile_pic?.let {
            ViewUtils.loadImage(findViewById<ImageView>(teamId.mAuthorIcon), it, R.drawable.icon_default_head)
        }
        findViewById<ImageView>(teamId.mAgreeIcon).setImageResource(if (model.isLike) R.drawable.icon_agree_fill else R.drawable.icon_agree2)
        findViewById<ImageView>(teamId.mCollectIcon).setImageResource(if (model.isCollect) R.drawable.icon_collect_fill else R.drawable.icon_collect)
        // When like_cnt is null the text is set to null and the count shows empty.
        findViewById<TextView>(teamId.mAgreeNumView).text = model.like_cnt?.let { NumberUtils.formatCount(it, "点赞") }
        findViewById<TextView>(teamId.mCollectNumView).text = model.collect_cnt?.let { NumberUtils.formatCount(it, "收藏") }
    }




    /**
     * 设置点击
     */
    fun setOnBottomClickListener(onBottomClickListener: OnBottomClickListener) {
        mOnBottomClickListener = onBottomClickListener

    }


    override fun onClick(v: View) {
        when (v.id) {
            R.id.mEditView -> {
                // Sent text goes straight to onSendMessage; posting the comment is left to the
                // host.
                mDialog = InputTextMsgDialog(context, R.style.dialog_center)
                mDialog.setOnTextSendListener(object : InputTextMsgDialog.OnTextSendListener {
                    override fun onTextSend(text: String) {
                        Logger.debug("send message " + text)
                        mOnBottomClickListener.onSendMessage(text)
                    }
                })
                mDialog.show()
            }
        }
    }

    /**
     * The status ints passed out are the note's current like_status or collect_status, not a
     * toggled value.
     */
    interface OnBottomClickListener {
        fun onSendMessage(msg: String)
        fun onAgreeClick(v: View, topicId: String,likeStatus: Int)
        fun onCollectClick(noteId: String,likeStatus: Int)
        fun onShareClick()
    }


    /**
     * Status 1 counts as liked and any other value as not liked. Example: like_cnt 5 with status 1
     * becomes 6 and a toast shows; with status 0 it becomes 4. A null like_cnt stays null, and
     * nothing happens before setData.
     */
    fun updateAgree(status: Int) {
        mNotesResp?.let {
            it.like_status = status.toString()
            UploadManager.newInstance().updateLikeStatus(it.note_id ?:"" , status)
            if (status == 1) {
                context.toast(R.string.agree_success)
                it.like_cnt = mNotesResp?.like_cnt?.plus(1)
            } else {
                it.like_cnt = mNotesResp?.like_cnt?.minus(1)
            }
            // Redraws icons and counts from the note as just changed.
            setData(mNotesResp)

        }
    }


    /**
     * Same flow as updateAgree, applied to collect_status and collect_cnt.
     */
    fun updateCollect(status: Int) {
        mNotesResp?.let {
            it.collect_status = status.toString()
            UploadManager.newInstance().updateCollectStatus(it.note_id ?:"" , status)
            if (status == 1) {
                context.toast(R.string.collect_success)
                it.collect_cnt = mNotesResp?.collect_cnt?.plus(1)
            } else {
                it.collect_cnt = mNotesResp?.collect_cnt?.minus(1)
            }
            setData(mNotesResp)

        }
    }

}
