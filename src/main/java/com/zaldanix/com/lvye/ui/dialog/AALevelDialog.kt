/*
 * A bottom dialog that lets the user pick one activity intensity from rows built by aaLevels.
 * newInstance puts the preselected level into the arguments under "key_id", and onCreate reads it
 * back. onActivityCreated then builds the rows, lets a tap select exactly one of them, and wires
 * OK and cancel. OK sends the chosen id to the callback from setResultCallback. The same row
 * builder feeds the help dialog, with another viewType.
 */
package com.zaldanix.com.lvye.ui.dialog

import android.content.res.Resources
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.com.baselibrary.impl.CommonCallback
import com.green.baselibrary.data.protocol.NotesResp
import com.green.baselibrary.ext.onClick
import com.zaldanix.com.lvye.R
import com.zaldanix.com.lvye.ui.adapter.AALevelAdapter
import com.shehuan.nicedialog.NiceDialog
import kotlinx.android.synthetic.main.dialog_aa_bottom_layout.*
import org.jetbrains.anko.toast

/**
 * 选择活动强度（1-5，单选）
 */
class AALevelDialog : NiceDialog() {

    /**
     * Stays null until setResultCallback runs, and a choice made while it is null is dropped after
     * the dialog closes.
     */
    private var mResultCallback: CommonCallback? = null
    private var mLevel: String? = null

    companion object {
        /**
         * The level travels in the fragment arguments rather than a field, so a recreated dialog
         * still reads it in onCreate.
         */
        fun newInstance(level: String?): AALevelDialog {
            val args = Bundle()
            args.putString("key_id", level)
            return AALevelDialog().apply {
                arguments = args
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The level already chosen, "1" to "5", or null when none is chosen yet.
        mLevel = arguments?.getString("key_id")
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // One list feeds both the adapter and the click handlers, so the selected flags that a tap
        // changes are the same ones OK reads. Rows use viewType 0.
        val list = aaLevels(resources, 0, mLevel)

        mTitleView.text = getString(R.string.aa_level_title)
        val mAdapter = AALevelAdapter(list)
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        mRecyclerView.adapter = mAdapter

        // dismiss runs first, so with nothing selected the dialog still closes and only the toast
        // is shown.
        mOkView.onClick {
            dismiss()
            val select = list.firstOrNull { it.selected == true }
            if (select == null) {
                context?.toast("请选择活动强度")
                return@onClick
            }
            // The result is the row id string, for example "3" for the third row.
            mResultCallback?.result(select.id)
        }

        mCancelView.onClick {
            dismiss()
        }

        mRecyclerView.addOnItemTouchListener(object : OnItemChildClickListener() {
            override fun onSimpleItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // Single choice: the tapped level becomes the only selected one.
                list.forEachIndexed { index, item ->
                    item.selected = index == position
                }
                // A full refresh is needed because the row losing its selection can be anywhere in
                // the list.
                mAdapter.notifyDataSetChanged()
            }
        })
    }

    fun setResultCallback(callback: CommonCallback) {
        this.mResultCallback = callback
    }

    override fun intLayoutId() = R.layout.dialog_aa_bottom_layout
}

/**
 * The five intensities, "1" to "5", with their titles and descriptions, as rows of [viewType]; the
 * one whose id is [level] is selected.
 */
internal fun aaLevels(resources: Resources, viewType: Int, level: String? = null): ArrayList<NotesResp> {
    // Titles and contents are matched by index, so contents needs at least as many entries as
    // titles, or the loop throws ArrayIndexOutOfBoundsException.
    val titles = resources.getStringArray(R.array.aa_level_titles)
    val contents = resources.getStringArray(R.array.aa_level_contents)
    val list = ArrayList<NotesResp>()
    for (i in titles.indices) {
        // Ids are 1-based: index 0 becomes "1". A level of "3" marks the third row, and a null or
        // unmatched level leaves every row unselected.
        val id = "${i + 1}"
        list.add(NotesResp(id = id, title = titles[i], content = contents[i], selected = id == level, viewType = viewType))
    }
    return list
}
