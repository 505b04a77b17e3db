/*
 * A bottom action bar for a detail screen. It shows one of two layouts, chosen by whether the
 * NotesResp author is the current user: the owner gets a single edit/status button, and other
 * users get collect, comment and sign-up buttons. setData stores the response in mNotesResp and
 * restyles the buttons from product_status and collect_status. The click handlers bound in
 * onFinishInflate read that stored response when tapped. The host sends results back through
 * updateCollect and updateAASign, which change the stored response and call setData again.
 */
package com.zaldanix.com.lvye.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.coorchice.library.SuperTextView
import com.com.baselibrary.impl.CommonCallback
import com.green.baselibrary.data.protocol.NotesResp
import com.green.baselibrary.ext.setVisible
import com.green.baselibrary.ui.activity.BaseActivity
import com.green.baselibrary.ui.dialog.MyAlertDialog2
import com.green.baselibrary.ui.view.InputTextMsgDialog
import com.green.baselibrary.utils.isSelf
import com.green.baselibrary.utils.toInt
import com.green.baselibrary.utils.toString2
import com.zaldanix.com.lvye.AppService
import com.zaldanix.com.lvye.R
import com.zaldanix.com.lvye.ui.AADetailActivity
import com.zaldanix.com.lvye.ui.PublishActivity
import com.zaldanix.com.lvye.ui.dialog.AASignDialog
import com.orhanobut.logger.Logger
import org.jetbrains.anko.dip
import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.textColor

class BarAADetailBottom @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * A new dialog is built on each comment tap, so this field is only set after the first tap.
     */
    private lateinit var mDialog: InputTextMsgDialog
    /**
     * Holds the last response passed to setData and stays null until then. The collect, sign-up
     * and update paths do nothing while it is null.
     */
    private var mNotesResp: NotesResp? = null
    /**
     * Collect and comment taps use this field, so setOnBottomClickListener must be called first,
     * or the access throws UninitializedPropertyAccessException.
     */
    private lateinit var mOnBottomClickListener: BarCommentDetailBottom.OnBottomClickListener

    /**
     * Children exist only after inflation, so listeners are bound here. They read mNotesResp at
     * tap time, so later setData calls take effect without rebinding.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        findViewById<TextView>(R.id.mCollectBtn).setOnClickListener {
            mNotesResp ?: return@setOnClickListener
            // Passes the current collect_status, parsed with a fallback of 0, rather than the
            // target state. The listener decides whether to collect or uncollect.
            mOnBottomClickListener.onCollect(
                mNotesResp?.product_data?.aa_id ?: "", mNotesResp?.collect_status.toInt(0)
            )
        }
        findViewById<TextView>(R.id.mCommentBtn).setOnClickListener {
            mDialog = InputTextMsgDialog(context, R.style.dialog_center)
            mDialog.setOnTextSendListener(object : InputTextMsgDialog.OnTextSendListener {
                override fun onTextSend(msg: String) {
                    Logger.d("send message $msg")
                    // The text is passed on unchanged, and the listener does the actual sending.
                    mOnBottomClickListener.onSend(msg)
                }
            })
            mDialog.show()
        }
        findViewById<SuperTextView>(R.id.mSignBtn).setOnClickListener {
            // Only statuses "8" and "1" respond. Any other status, or no data at all, makes the
            // tap do nothing.
            when (mNotesResp?.product_data?.product_status) {
                "8" -> MyAlertDialog2(context).builder().setMsg("请确认是否要取消报名活动？").setPositiveButton("再想想"
                ) { }.setNegativeButton("确认取消", View.OnClickListener {
                    // The cancel request runs only from the negative button. The positive button
                    // has an empty handler and just closes the dialog.
                    AppService.startSignGroupCancel(
                        context, mNotesResp?.product_data?.aa_id, mNotesResp?.order_id
                    )
                }).show()
                "1" -> {
                    (AASignDialog()).also {
                        // The sign-up request starts only when the dialog reports a result, and
                        // the data it reports is ignored.
                        it.setResultCallback(object : CommonCallback {
                            override fun result(data: Any?) {
                                AppService.startSignGroup(
                                    context, mNotesResp?.product_data?.aa_id
                                )
                            }
                        })
                        // The cast requires the view to be hosted in a BaseActivity.
                        it.show((context as BaseActivity).supportFragmentManager, "AASignDialog")
                    }
                }
            }
        }
        findViewById<SuperTextView>(R.id.mEditBtn).setOnClickListener {
            // The label acts as a gate: setData writes "编辑" only in the owner's default branch, so
            // the status labels leave this button inert. When it is active, it opens
            // PublishActivity with request code 102. This needs an AADetailActivity host and a
            // non-null create_model, otherwise the `!!` throws.
            if (findViewById<SuperTextView>(R.id.mEditBtn).text == "编辑") {
                (context as AADetailActivity).startActivityForResult<PublishActivity>(
                    102, Pair("type", "aa"), Pair(
                        "key_create_model", mNotesResp?.product_data?.create_model!!
                    ), Pair("from", "edit")
                )
            }
        }
    }

    /**
     * Updates the local state before any reload. For example, status 1 with collect_cnt 10 gives
     * collect_status "1" and a count of 11, while any other status gives 9. A null count stays
     * null.
     */
    fun updateCollect(status: Int) {
        mNotesResp ?: return
        mNotesResp?.collect_status = status.toString()
        if (status == 1) {
            mNotesResp?.collect_cnt = mNotesResp?.collect_cnt?.plus(1)
        } else {
            mNotesResp?.collect_cnt = mNotesResp?.collect_cnt?.minus(1)
        }
        setData(mNotesResp)
    }

    /**
     * Stores the order id that a later cancel sends, then the new status. For example,
     * updateAASign(8, id) switches a visitor's button to the cancel style and routes taps to the
     * cancel dialog.
     */
    fun updateAASign(status: Int, orderId: String?) {
        mNotesResp ?: return
        mNotesResp?.order_id = orderId
        mNotesResp?.product_data?.product_status = status.toString2()
        setData(mNotesResp)
    }

    /**
     * A null model is ignored, so the bar keeps whatever it showed before.
     */
    fun setData(model: NotesResp?) {
        model ?: return
        mNotesResp = model
        val product = model.product_data
        // The owner branch hides the comment layout and shows only the edit button. Other users
        // see the reverse.
        if (isSelf(model.user_info?.uid)) {
            setVisible(true)
            findViewById<LinearLayout>(R.id.mCommentLayout).setVisible(false)
            findViewById<SuperTextView>(R.id.mEditBtn).setVisible(true)
            // Views are reused across calls, so the base style is reset every time. Each status
            // branch then overrides only part of it.
            findViewById<SuperTextView>(R.id.mEditBtn).setSolid(context.resources.getColor(R.color.common_white))
            findViewById<SuperTextView>(R.id.mEditBtn).setStrokeColor(context.resources.getColor(R.color.lib_bg3))
            findViewById<SuperTextView>(R.id.mEditBtn).textColor = context.resources.getColor(R.color.common_white)
            // For example, status "2" keeps the white fill with lib_bg3 text. The default branch
            // fills with lib_bg3, so the white text becomes readable.
            when (product?.product_status) {
                "2" -> {
                    findViewById<SuperTextView>(R.id.mEditBtn).textColor = context.resources.getColor(R.color.lib_bg3)
                    findViewById<SuperTextView>(R.id.mEditBtn).text = "已成行"
                }
                "5" -> {
                    findViewById<SuperTextView>(R.id.mEditBtn).text = "活动已结束"
                    findViewById<SuperTextView>(R.id.mEditBtn).textColor = context.resources.getColor(R.color.lib_font9)
                    findViewById<SuperTextView>(R.id.mEditBtn).setStrokeColor(context.resources.getColor(R.color.lib_font9))
                }
                "3" -> {
                    findViewById<SuperTextView>(R.id.mEditBtn).textColor = context.resources.getColor(R.color.lib_font9)
                    findViewById<SuperTextView>(R.id.mEditBtn).setStrokeColor(context.resources.getColor(R.color.lib_font9))
                    findViewById<SuperTextView>(R.id.mEditBtn).text = "活动已取消"
                }
                else -> {
                    findViewById<SuperTextView>(R.id.mEditBtn).setSolid(context.resources.getColor(R.color.lib_bg3))
                    findViewById<SuperTextView>(R.id.mEditBtn).text = "编辑"
                }
            }
        } else {
            setVisible(true)
            findViewById<LinearLayout>(R.id.mCommentLayout).setVisible(true)
            findViewById<SuperTextView>(R.id.mEditBtn).setVisible(false)
            // collect
            val drawable = if (model.collect_status == "1") {
                context.resources.getDrawable(R.drawable.icon_collect_black_full)
            } else {
                context.resources.getDrawable(R.drawable.icon_collect_black)
            }
            // Drawables passed to setCompoundDrawables need explicit bounds; here they are a 23dp
            // square.
            drawable.setBounds(0, 0, context.dip(23), context.dip(23))
            findViewById<TextView>(R.id.mCollectBtn).setCompoundDrawables(null, drawable, null, null)
            findViewById<TextView>(R.id.mCollectBtn).text = if (model.collect_status == "1") {
                context.resources.getText(R.string.collect)
            } else {
                context.resources.getText(R.string.collect)
            }
            // comment
            context.resources.getDrawable(R.drawable.icon_comment_black).also {
                it.setBounds(0, 0, context.dip(23), context.dip(23))
                findViewById<TextView>(R.id.mCommentBtn).setCompoundDrawables(null, it, null, null)
            }

            // sign-up
            findViewById<SuperTextView>(R.id.mSignBtn).setSolid(context.resources.getColor(R.color.common_white))
            // Starts from the same white-on-white base as the owner button, and each status below
            // changes the fill or text colour.
            findViewById<SuperTextView>(R.id.mSignBtn).setStrokeColor(context.resources.getColor(R.color.lib_bg3))
            findViewById<SuperTextView>(R.id.mSignBtn).textColor = context.resources.getColor(R.color.common_white)
            // The value of this when expression becomes the label, and each branch may restyle the
            // button before returning its text.
            findViewById<SuperTextView>(R.id.mSignBtn).text = when (product?.product_status) {
                "1" -> {
                    findViewById<SuperTextView>(R.id.mSignBtn).setSolid(context.resources.getColor(R.color.lib_bg3))
                    "立即报名"
                }
                "2", "4" -> {
                    findViewById<SuperTextView>(R.id.mSignBtn).textColor = context.resources.getColor(R.color.lib_bg3)
                    "已成行"
                }
                "3" -> {
                    findViewById<SuperTextView>(R.id.mSignBtn).textColor = context.resources.getColor(R.color.lib_font9)
                    findViewById<SuperTextView>(R.id.mSignBtn).setStrokeColor(context.resources.getColor(R.color.lib_font9))
                    "活动已取消"
                }
                "6" -> {
                    findViewById<SuperTextView>(R.id.mSignBtn).textColor = context.resources.getColor(R.color.lib_font9)
                    findViewById<SuperTextView>(R.id.mSignBtn).setStrokeColor(context.resources.getColor(R.color.lib_font9))
                    "活动已下架"
                }
                "5" -> {
                    findViewById<SuperTextView>(R.id.mSignBtn).textColor = context.resources.getColor(R.color.lib_font9)
                    findViewById<SuperTextView>(R.id.mSignBtn).setStrokeColor(context.resources.getColor(R.color.lib_font9))
                    "活动已结束"
                }
                "8" -> {
                    findViewById<SuperTextView>(R.id.mSignBtn).setSolid(context.resources.getColor(R.color.lib_bg15))
                    findViewById<SuperTextView>(R.id.mSignBtn).setStrokeColor(context.resources.getColor(R.color.lib_bg15))
                    "取消报名"
                }
                else -> {
                    // An unknown status sets the text to null, which leaves the button blank with
                    // the base style.
                    null
                }
            }
        }
    }

    /**
     * Must be called before the first collect or comment tap.
     */
    fun setOnBottomClickListener(onBottomClickListener: BarCommentDetailBottom.OnBottomClickListener) {
        mOnBottomClickListener = onBottomClickListener
    }
}
