/*
 * Shows an update prompt whose message, download link and force_update flag come from the fragment
 * arguments. force_update decides three things separately: whether the dialog can be cancelled
 * (only when it is 0), whether the cancel button shows (unless it is 1), and whether the back key
 * is swallowed (only when it is 1). For example, a value of 2 makes the dialog non-cancellable,
 * keeps the cancel button visible and leaves back unhandled. Confirm passes the link to
 * DownLoaderUtil and closes the dialog.
 */
package com.zaldanix.com.lvye.ui.dialog

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.green.baselibrary.ext.setVisible
import com.green.baselibrary.utils.down.DownLoaderManager
import com.green.baselibrary.utils.down.DownLoaderUtil
import com.zaldanix.com.lvye.R

class DownLoadDialog : DialogFragment() {

    /**
     * Stays null when there are no arguments; then null==0 is false, so the dialog cannot be
     * cancelled but the cancel button still shows.
     */
    private var mForceUpdate : Int? = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // With a null root, the layout_ attributes on the root element are not resolved against a
        // parent.
        return inflater.inflate(R.layout.activity_down_load,null)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        var msg = arguments?.getString("msg")
        mForceUpdate = arguments?.getInt("force_update",0)
        var link = arguments?.getString("link")

        onKeyListener()
        dialog?.setCanceledOnTouchOutside(mForceUpdate==0)
        dialog?.setCancelable(mForceUpdate==0)

        requireView().findViewById<TextView>(R.id.cancel).setVisible(mForceUpdate!=1)
        // Runs each time the view is set up, before any confirm click can reach DownLoaderUtil.
        DownLoaderManager.init(context!!)
        val mDownloadContent:TextView = requireView().findViewById(R.id.mDownloadContent)
        mDownloadContent.text = msg
        requireView().findViewById<TextView>(R.id.cancel).setOnClickListener {
            dismiss()
        }

        requireView().findViewById<Button>(R.id.confirm).setOnClickListener {
            // If the link is null, confirm does nothing and the dialog stays open; under
            // force_update 1 the user then has no way to close it.
            if (link!=null){
                DownLoaderUtil(context!!).downloadApk("绿野",link,true)
                dismiss()
            }
        }
    }

    private fun onKeyListener() {
        if (dialog!=null){
            dialog?.apply {
                //点击回退键
                setOnKeyListener { dialog, keyCode, event ->
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // Returning true consumes the back press, so a forced update cannot be
                        // dismissed with back.
                        return@setOnKeyListener mForceUpdate==1//拦截返回键,true拦截
                    } else {
                        return@setOnKeyListener false
                    }
                }
            }
        }
    }
}
