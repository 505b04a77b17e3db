/*
 * Shows a reminder dialog with scrollable text and two buttons. Cancel only closes the dialog,
 * while confirm passes "1" to the registered callback and then closes it.
 */
package com.zaldanix.com.lvye.ui.dialog

import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.com.baselibrary.impl.CommonCallback
import com.coorchice.library.SuperTextView
import com.zaldanix.com.lvye.R

class AASignDialog : DialogFragment() {

    private var mResultCallback: CommonCallback? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // view is non-null here because onCreateView has already returned the inflated layout
        // before this runs.
        view!!.findViewById<TextView>(R.id.mContentView).movementMethod = ScrollingMovementMethod.getInstance()

        view!!.findViewById<SuperTextView>(R.id.mCancelBtn).setOnClickListener {
            dismiss()
        }

        view!!.findViewById<SuperTextView>(R.id.mOkBtn).setOnClickListener {
            // With no callback set, confirm acts just like cancel.
            mResultCallback?.result("1")
            dismiss()
        }

    }

    /**
     * Must be called before the user taps confirm, or the result is not delivered.
     */
    fun setResultCallback(callback: CommonCallback) {
        mResultCallback = callback
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_aa_sign_remind, null)
    }
}
