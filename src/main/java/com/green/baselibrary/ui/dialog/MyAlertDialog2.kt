package com.green.baselibrary.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Centre dialog with a title, a message and up to two buttons; a button runs its listener, then
 * closes the dialog.
 */
class MyAlertDialog2(private val context: Context) {

    private lateinit var dialog: Dialog

    private lateinit var titleTextView: TextView

    var contentTextView: TextView? = null
        private set

    private var positiveButton: TextView? = null

    private var negativeButton: TextView? = null

    private lateinit var buttonLayout: LinearLayout

    fun builder(): MyAlertDialog2 {
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
            setPadding(padding, padding, padding, 0)
        }
        titleTextView = TextView(context).apply {
            textSize = 17f
            setTextColor(Color.parseColor("#333333"))
            gravity = Gravity.CENTER
            visibility = View.GONE
        }
        contentTextView = TextView(context).apply {
            textSize = 15f
            setTextColor(Color.parseColor("#666666"))
            gravity = Gravity.CENTER
            setPadding(0, padding / 2, 0, padding)
        }
        buttonLayout = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
        root.addView(titleTextView)
        root.addView(contentTextView)
        root.addView(buttonLayout)
        dialog = Dialog(context)
        dialog.setContentView(root, ViewGroup.LayoutParams(
            (context.resources.displayMetrics.widthPixels * 0.8).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT))
        return this
    }

    fun setTitle(title: String): MyAlertDialog2 {
        titleTextView.text = title
        titleTextView.visibility = View.VISIBLE
        return this
    }

    fun setMsg(msg: CharSequence): MyAlertDialog2 {
        contentTextView?.text = msg
        return this
    }

    fun setCanceledOnTouchOutside(cancel: Boolean): MyAlertDialog2 {
        dialog.setCanceledOnTouchOutside(cancel)
        return this
    }

    fun setPositiveButton(text: String, listener: View.OnClickListener): MyAlertDialog2 {
        positiveButton = addButton(text, listener, Color.parseColor("#333333"), buttonLayout.childCount)
        return this
    }

    fun setNegativeButton(text: String, listener: View.OnClickListener): MyAlertDialog2 {
        negativeButton = addButton(text, listener, Color.parseColor("#999999"), 0)
        return this
    }

    fun getPositiveButton(): TextView? = positiveButton

    fun getNegativeButton(): TextView? = negativeButton

    /**
     * The negative button stands on the left, the positive one on the right.
     */
    private fun addButton(text: String, listener: View.OnClickListener, color: Int, index: Int): TextView {
        val padding = (12 * context.resources.displayMetrics.density).toInt()
        val button = TextView(context).apply {
            this.text = text
            gravity = Gravity.CENTER
            textSize = 16f
            setTextColor(color)
            setPadding(0, padding, 0, padding)
            setOnClickListener {
                listener.onClick(it)
                dialog.dismiss()
            }
        }
        buttonLayout.addView(button, index, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        return button
    }

    fun show() {
        dialog.show()
    }

    fun dismiss() {
        dialog.dismiss()
    }
}
