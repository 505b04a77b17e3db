// Stand-in for HBDialog's MyAlertDialog (a centre dialog built in code: title, message, up to two buttons that run their listener and close it): no registry serves it.
package com.hb.dialog.myDialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

class MyAlertDialog(context: Context?) {

    private val context: Context = requireNotNull(context) { "MyAlertDialog needs a context" }
    private lateinit var dialog: Dialog
    private lateinit var titleView: TextView
    private lateinit var msgView: TextView
    private lateinit var buttons: LinearLayout

    fun builder(): MyAlertDialog {
        val pad = (16 * context.resources.displayMetrics.density).toInt()
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
            setPadding(pad, pad, pad, 0)
        }
        titleView = TextView(context).apply {
            textSize = 17f
            setTextColor(Color.parseColor("#333333"))
            gravity = Gravity.CENTER
            visibility = View.GONE
        }
        msgView = TextView(context).apply {
            textSize = 15f
            setTextColor(Color.parseColor("#666666"))
            gravity = Gravity.CENTER
            setPadding(0, pad / 2, 0, pad)
        }
        buttons = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
        root.addView(titleView)
        root.addView(msgView)
        root.addView(buttons)
        dialog = Dialog(context)
        dialog.setContentView(root, ViewGroup.LayoutParams(
            (context.resources.displayMetrics.widthPixels * 0.8).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT))
        return this
    }

    fun setTitle(title: String?): MyAlertDialog {
        titleView.text = title
        titleView.visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
        return this
    }

    fun setMsg(msg: String?): MyAlertDialog {
        msgView.text = msg
        return this
    }

    /** The positive button sits on the right of the negative one. */
    fun setPositiveButton(text: String?, listener: View.OnClickListener?): MyAlertDialog {
        addButton(text, listener, Color.parseColor("#333333"), buttons.childCount)
        return this
    }

    fun setNegativeButton(text: String?, listener: View.OnClickListener?): MyAlertDialog {
        addButton(text, listener, Color.parseColor("#999999"), 0)
        return this
    }

    fun show() {
        dialog.show()
    }

    private fun addButton(text: String?, listener: View.OnClickListener?, color: Int, index: Int) {
        val pad = (12 * context.resources.displayMetrics.density).toInt()
        val button = TextView(context).apply {
            this.text = text
            textSize = 16f
            setTextColor(color)
            gravity = Gravity.CENTER
            setPadding(0, pad, 0, pad)
            setOnClickListener {
                listener?.onClick(it)
                dialog.dismiss()
            }
        }
        buttons.addView(button, index, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
    }
}
