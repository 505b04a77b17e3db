// Stand-in for NiceDialog's BaseNiceDialog (a DialogFragment that inflates intLayoutId(), lets convertView bind it and places its window by gravity and dim): no registry serves it.
package com.shehuan.nicedialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

abstract class BaseNiceDialog : DialogFragment() {

    private var dimAmount = 0.5f
    private var gravity = Gravity.CENTER

    abstract fun intLayoutId(): Int

    abstract fun convertView(holder: ViewHolder?, dialog: BaseNiceDialog?)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, 0)
        savedInstanceState?.let {
            dimAmount = it.getFloat(KEY_DIM, dimAmount)
            gravity = it.getInt(KEY_GRAVITY, gravity)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(intLayoutId(), container, false)
        convertView(ViewHolder(view), this)
        return view
    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window ?: return
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val params = window.attributes
        params.dimAmount = dimAmount
        // Away from the bottom the window wraps its content here, while NiceDialog itself by
        // default spans the screen width less its margin and offers setWidth, setHeight and
        // setMargin, which this stub has no counterpart for.
        params.gravity = gravity
        // A dialog at the bottom spans the screen width, as a bottom sheet does.
        params.width = if (gravity == Gravity.BOTTOM) WindowManager.LayoutParams.MATCH_PARENT
            else WindowManager.LayoutParams.WRAP_CONTENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = params
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putFloat(KEY_DIM, dimAmount)
        outState.putInt(KEY_GRAVITY, gravity)
    }

    fun setDimAmount(dimAmount: Float): BaseNiceDialog {
        this.dimAmount = dimAmount
        return this
    }

    fun setGravity(gravity: Int): BaseNiceDialog {
        this.gravity = gravity
        return this
    }

    fun show(manager: FragmentManager?): BaseNiceDialog {
        super.show(requireNotNull(manager) { "BaseNiceDialog.show needs a FragmentManager" }, javaClass.name)
        return this
    }

    private companion object {
        const val KEY_DIM = "nice_dialog_dim"
        const val KEY_GRAVITY = "nice_dialog_gravity"
    }
}
