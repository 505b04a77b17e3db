/*
 * Bottom-anchored comment dialog with the user's avatar, a text field, a length counter and a send
 * button. The constructor inflates the layout, wires every listener and sizes the window, so the
 * public setters work only after construction. Text goes from the field through trimming and the
 * maxNumber check to OnTextSendListener, and then the field is cleared and the dialog closes. The
 * dialog also closes when the keyboard is seen to collapse, tracked through mLastDiff, which
 * dismiss resets to 0.
 */
package com.green.baselibrary.ui.view

import android.content.Context
import android.graphics.Rect
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatDialog

import com.alibaba.android.arouter.launcher.ARouter
import com.green.baselibrary.R
import com.green.baselibrary.ext.loadUrlWithCircle
import com.green.baselibrary.manager.UserCenter
import com.green.baselibrary.utils.AppScreenManager
import com.green.baselibrary.utils.KeyboardChangeHelper
import com.orhanobut.logger.Logger

import org.jetbrains.anko.toast

/**
 * 带弹出和关闭键盘功能的评论框
 */
class InputTextMsgDialog(private val mContext: Context, theme: Int) : AppCompatDialog(mContext, theme) {

    /**
     * Fetched in init and dereferenced with !! by the send and close handlers.
     */
    private var imm: InputMethodManager? = null
    private var mOnTextSendListener: OnTextSendListener? = null
    private var keyboardVisible = false
    /**
     * Character limit used by the counter and both send paths; it stays 8888 until setMaxNumber is
     * called.
     */
    private var maxNumber = 8888
    //上一次键盘高度
    private var mLastDiff = 0

    init {
        window?.setWindowAnimations(R.style.main_menu_animstyle)
        // init must run before setLayout and the setters, because setContentView creates the views
        // they look up.
        init()
        setLayout()
    }

    fun setMaxNumber(maxNumber: Int) {
        this.maxNumber = maxNumber
        // Resets the counter to zero over the new limit even if the field already holds text; the
        // next edit corrects it.
        findViewById<TextView>(R.id.mLimitView).text = "0/$maxNumber"
    }

    fun setHint(text: String) {
        findViewById<EditText>(R.id.mMessageEditView).hint = text
    }

    fun setBtnText(text: String) {
        findViewById<TextView>(R.id.mConfirmBtn).text = text
    }

    private fun init() {
        setContentView(R.layout.dialog_input_text_msg)
        // 头像
        findViewById<ImageView>(R.id.iv_smile).loadUrlWithCircle(UserCenter.getCurrentUser()?.profile_pic
            ?: "", R.drawable.icon_default_head)
        findViewById<ImageView>(R.id.iv_smile).setOnClickListener {
            // Tapping the avatar does nothing without a current user; otherwise it routes to the
            // user center with the uid passed as id.
            UserCenter.getCurrentUser() ?: return@setOnClickListener
            ARouter.getInstance().build("/lyUserCenter/center").withString("id", UserCenter.getCurrentUser()?.uid).navigation()
        }
        //输入框
        findViewById<EditText>(R.id.mMessageEditView).requestFocus()
        findViewById<EditText>(R.id.mMessageEditView).addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable) {
                // The counter reads length/limit, so 12 chars under the default limit shows
                // 12/8888. The colour switches to lib_bg2 only once the length exceeds the limit.
                findViewById<TextView>(R.id.mLimitView).text = s.length.toString() + "/" + maxNumber
                if (s.length > maxNumber) {
                    findViewById<TextView>(R.id.mLimitView).setTextColor(mContext.resources.getColor(R.color.lib_bg2))
                } else {
                    findViewById<TextView>(R.id.mLimitView).setTextColor(mContext.resources.getColor(R.color.lib_bg3))
                }
                // The button shows btn_send_pressed whenever any text is present, including text
                // made only of spaces.
                if (s.isEmpty()) {
                    findViewById<TextView>(R.id.mConfirmBtn).setBackgroundResource(R.drawable.btn_send_normal)
                } else {
                    findViewById<TextView>(R.id.mConfirmBtn).setBackgroundResource(R.drawable.btn_send_pressed)
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })
        imm = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        findViewById<TextView>(R.id.mConfirmBtn).setOnClickListener {
            var confirmText: String = (findViewById<EditText>(R.id.mMessageEditView).text.toString())
            // Strips leading and trailing chars up to the space code, which covers spaces and
            // control chars. For example, '  hi ' is checked as length 2 and sent as 'hi'.
            confirmText = confirmText.trim { it <= ' ' }
            if (confirmText.length > maxNumber) {
                mContext.toast("超过最大字数限制")
                return@setOnClickListener
            }

            if (!TextUtils.isEmpty(confirmText)) {
                // A listener must be set through setOnTextSendListener before a non-empty send,
                // because it is dereferenced with !!.
                mOnTextSendListener!!.onTextSend(confirmText)
                imm!!.showSoftInput(findViewById<EditText>(R.id.mMessageEditView), InputMethodManager.SHOW_FORCED)
                imm!!.hideSoftInputFromWindow(findViewById<EditText>(R.id.mMessageEditView).windowToken, 0) //强制隐藏键盘
                //清空输入框
                findViewById<EditText>(R.id.mMessageEditView).setText("")
                dismiss()
            } else {
                Toast.makeText(mContext, "请输入文字", Toast.LENGTH_LONG).show()
            }
            findViewById<EditText>(R.id.mMessageEditView).setText(null as String?)
        }

        findViewById<EditText>(R.id.mMessageEditView).setOnEditorActionListener { v, actionId, event ->
            var result = false
            when (actionId) {
                // This path checks the raw, untrimmed length, and on non-empty text it hides the
                // keyboard and closes the dialog; returning true consumes the action.
                EditorInfo.IME_ACTION_DONE, KeyEvent.KEYCODE_ENTER -> {
                    if (findViewById<EditText>(R.id.mMessageEditView).text.length > maxNumber) {
                        Toast.makeText(mContext, "超过最大字数限制", Toast.LENGTH_LONG).show()
                        return@setOnEditorActionListener true
                    }
                    val sendText = findViewById<EditText>(R.id.mMessageEditView).text
                    if (sendText.isNotEmpty()) {
                        imm!!.hideSoftInputFromWindow(findViewById<EditText>(R.id.mMessageEditView).windowToken, 0) //强制隐藏键盘
                        dismiss()
                    } else {
                        Toast.makeText(mContext, "请输入文字", Toast.LENGTH_LONG).show()
                    }
                    result = true
                }
                KeyEvent.KEYCODE_BACK -> {
                    dismiss()
                }
                else -> {
                }
            }
            result
        }
        findViewById<EditText>(R.id.mMessageEditView).setOnKeyListener { _, _, _ -> false }
        // Taps that land on the root layout itself, outside the input area, dismiss the dialog.
        findViewById<RelativeLayout>(R.id.mRootLayout).setOnClickListener { v ->
            var id = v.id
            when (id) {
                R.id.mInputLayout -> {
                }
                else -> dismiss()
            }
        }
        // Each layout pass measures the keyboard as screen height minus the bottom of the visible
        // frame: with a 2000 px screen and a frame ending at 1200, diff is 800. If diff then drops
        // to 0 or below after a positive value, the keyboard has closed, so the dialog is
        // dismissed too.
        findViewById<RelativeLayout>(R.id.mInputLayout).addOnLayoutChangeListener { _, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            val r = Rect()
            window!!.decorView.getWindowVisibleDisplayFrame(r)
            val screenHeight = AppScreenManager.getScreenHeight(context)
            val diff = screenHeight - r.bottom
            //当前键盘高度不大于0且上次高度大于0,则说明键盘已收起
            if (diff <= 0 && mLastDiff > 0) {
                dismiss()
            }
            mLastDiff = diff
        }
        findViewById<RelativeLayout>(R.id.mInputLayout).setOnClickListener {
            // Hides the keyboard before dismissing.
            imm!!.hideSoftInputFromWindow(findViewById<EditText>(R.id.mMessageEditView).windowToken, 0) //强制隐藏键盘
            dismiss()
        }
        setOnKeyListener { dialog, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Back dismisses only on the first key event, not on auto-repeats; returning false
                // leaves the default handling in place.
                if (event.repeatCount == 0) {
                    dismiss()
                }
            }
            false
        }
        // Keyboard show and hide events are only logged here; dismissal relies on the layout
        // listener above.
        KeyboardChangeHelper(findViewById<EditText>(R.id.mMessageEditView)).addOnKeyboardShowListener(object : KeyboardChangeHelper.OnKeyboardShowListener {
            override fun onKeyboardShow() {
                Logger.d("onKeyboardShow")
            }

            override fun onKeyboardHide() {
                Logger.d("onKeyboardHide")
            }
        })
    }

    private fun setLayout() {
        // Pins the window to the bottom at full width and content height, and asks for the
        // keyboard to be visible when the window gets focus.
        window!!.setGravity(Gravity.BOTTOM)
        val windowManager = window!!.windowManager
        val display = windowManager.defaultDisplay
        val lp = window!!.attributes
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window!!.attributes = lp
        setCancelable(true)
        window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)

    }

    fun setOnTextSendListener(onTextSendListener: OnTextSendListener) {
        this.mOnTextSendListener = onTextSendListener
    }

    /**
     * Receives the trimmed text once it passes the length and empty checks.
     */
    interface OnTextSendListener {
        fun onTextSend(msg: String)
    }

    override fun dismiss() {
        super.dismiss()
        // Clearing the stored height keeps the next show from treating its first zero reading as a
        // collapsed keyboard.
        mLastDiff = 0
    }

    override fun show() {
        super.show()
    }
}
