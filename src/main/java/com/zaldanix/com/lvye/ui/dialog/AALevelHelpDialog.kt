/*
 * Shows the intensity rows from aaLevels with viewType 1 and no level, so nothing is selected. No
 * item listener is attached, which makes the list read-only, and OK only closes it.
 */
package com.zaldanix.com.lvye.ui.dialog

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.green.baselibrary.ext.onClick
import com.zaldanix.com.lvye.R
import com.zaldanix.com.lvye.ui.adapter.AALevelAdapter
import com.shehuan.nicedialog.NiceDialog
import kotlinx.android.synthetic.main.dialog_aa_level_help.*

/**
 * 活动强度说明
 */
class AALevelHelpDialog : NiceDialog() {

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        mRecyclerView.layoutManager = LinearLayoutManager(context)
        mRecyclerView.adapter = AALevelAdapter(aaLevels(resources, 1))

        mOkView.onClick {
            dismiss()
        }
    }

    override fun intLayoutId() = R.layout.dialog_aa_level_help
}
