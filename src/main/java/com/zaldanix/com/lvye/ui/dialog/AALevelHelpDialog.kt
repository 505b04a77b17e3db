package com.zaldanix.com.lvye.ui.dialog

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.green.baselibrary.data.protocol.NotesResp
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

        val titles = resources.getStringArray(R.array.aa_level_titles)
        val contents = resources.getStringArray(R.array.aa_level_contents)
        val list = ArrayList<NotesResp>()
        for (i in titles.indices) {
            list.add(NotesResp(id = "${i + 1}", title = titles[i], content = contents[i], viewType = 1))
        }

        mRecyclerView.layoutManager = LinearLayoutManager(context)
        mRecyclerView.adapter = AALevelAdapter(list)

        mOkView.onClick {
            dismiss()
        }
    }

    override fun intLayoutId() = R.layout.dialog_aa_level_help
}
