/*
 * Shows an update prompt built from the fragment arguments msg, force_update and link, and hands
 * the link to ApkDownloader when confirmed. onCreateView inflates the layout first, and
 * onActivityCreated then wires the views through requireView(). A force_update of 1 blocks every
 * way of closing except confirming: back, outside touch and the hidden cancel button.
 */
package com.green.team.ui.dialog

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.green.baselibrary.ext.ViewUtils
import com.green.team.R.id as TeamId
import com.green.team.utils.ApkDownloader
import com.green.team.utils.PermissionHelper
import com.zaldanix.com.lvye.R

/**
 * 添加一个封装的dialog供使用, 这个是主要用来下载apk过程中的弹窗提示
 */
class DownLoadDialog : DialogFragment() {

    /**
     * The key listener reads this at key-press time, so setting it after the listener is
     * registered still takes effect.
     */
    private var mForceUpdate: Int? = 0

    /**
     * 监听物理返回建
     */
    private fun onKeyListener() {
        // Returning true consumes the back key only while a forced update is shown.
        dialog?.setOnKeyListener { dialog, keyCode, event ->//监听返回键
            keyCode == KeyEvent.KEYCODE_BACK && (mForceUpdate == 1)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val msg = arguments?.getString("msg")
        val forceUpdate = arguments?.getInt("force_update", 0)
        val link = arguments?.getString("link")

        val dialog = this.dialog

        dialog?.run {
            onKeyListener()
            // Only a force_update of 0 allows cancelling. A value such as 2 makes the dialog
            // non-cancelable but still shows the cancel button.
            setCanceledOnTouchOutside(forceUpdate == 0)
            setCancelable(forceUpdate == 0)
        }

        mForceUpdate = forceUpdate
        val cancelButton: TextView = requireView().findViewById(TeamId.cancel)
        ViewUtils.setVisible(cancelButton, forceUpdate != 1)

        // This runs before the confirm button is wired, so it happens before any download can
        // start.
        PermissionHelper.checkPermission(context!!)

        //设置内容
        val downLoadContent = requireView().findViewById<TextView>(TeamId.mDownloadContent)
        downLoadContent.text = msg

        //设置按钮的点击事件
        val confirmButton = requireView().findViewById<Button>(TeamId.confirm)


        confirmButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                //下载
                link?.apply {
                    // With a null link, confirm does nothing and the dialog stays open.
                    val apkDownloader = ApkDownloader(context!!)
                    // The link string is passed together with a fixed title and the flag true.
                    apkDownloader.download("示例应用", this, true)
                    dismiss()
                }
            }
        })

        //取消按钮
        cancelButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.activity_down_load, null)
    }
}
