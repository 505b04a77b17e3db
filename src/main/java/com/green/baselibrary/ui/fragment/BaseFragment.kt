/*
 * Base fragment on RxFragment that reads a refer value from its arguments and offers a confirm
 * dialog. The dialog's buttons call okDialog and cancelDialog, which do nothing until a subclass
 * overrides them.
 */
package com.green.baselibrary.ui.fragment

import android.os.Bundle

import com.green.baselibrary.R
import com.hb.dialog.myDialog.MyAlertDialog
import com.trello.rxlifecycle3.components.support.RxFragment

open class BaseFragment : RxFragment() {
    open val scheme: String
        get() = ""

    /**
     * Null before onCreate and stays null when the arguments hold no "ly_refer" entry.
     */
    private var mRefer: String? = null
    open val refer: String?
        get() = mRefer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mRefer = arguments?.getString("ly_refer")
    }

    /**
     * The default button texts come from getString when the method is called, so the fragment must
     * be attached by then. The any and position values are only passed back to okDialog.
     */
    fun showOKDialog(title: String? = null, content: String, any: Any? = null, position: Int? = null,
                     okText: String = getString(R.string.ok), cancelText: String = getString(R.string.cancel)) {
        // A null title gives a dialog that shows only the message.
        if (title == null) {
            MyAlertDialog(activity).builder()
                .setMsg(content)
                .setPositiveButton(okText) { okDialog(any, position) }
                .setNegativeButton(cancelText) { cancelDialog() }
                .show()
        } else {
            MyAlertDialog(activity).builder()
                .setTitle(title)
                .setMsg(content)
                .setPositiveButton(okText) { okDialog(any, position) }
                .setNegativeButton(cancelText) { cancelDialog() }
                .show()
        }
    }

    open fun okDialog(any: Any?, position: Int?) {
    }

    open fun cancelDialog() {
    }
}
