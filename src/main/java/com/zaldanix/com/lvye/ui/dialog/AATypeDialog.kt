/*
 * Lets the user tick up to three types from the app info's aa_type_list and returns them as one
 * "、"-joined string. Names passed to newInstance are split in onCreate and used to pre-tick the
 * matching entries. Taps on grid items toggle the shared `list` of TagEntity objects, refusing a
 * fourth selection. The OK button joins the ticked contents and passes them to the callback set
 * with setResultCallback.
 */
package com.zaldanix.com.lvye.ui.dialog

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.com.baselibrary.impl.CommonCallback
import com.green.baselibrary.data.protocol.TagEntity
import com.green.baselibrary.ext.onClick
import com.green.baselibrary.utils.getAppInfo
import com.green.baselibrary.utils.isEmpty
import com.green.baselibrary.utils.toInt
import com.zaldanix.com.lvye.R
import com.zaldanix.com.lvye.ui.adapter.AATypeAdapter
import com.shehuan.nicedialog.NiceDialog
import kotlinx.android.synthetic.main.dialog_aa_bottom_layout.*
import org.jetbrains.anko.toast

/**
 * 选择类型（最多3种）
 */
class AATypeDialog : NiceDialog() {

    private var mResultCallback: CommonCallback? = null
    /**
     * Names chosen earlier; matching against them is by exact string.
     */
    private var mIds: List<String>? = null

    companion object {
        fun newInstance(aaIds: String?): AATypeDialog {
            val args = Bundle()
            args.putString("key_id", aaIds)
            return AATypeDialog().apply {
                arguments = args
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val aaIds = arguments?.getString("key_id")
        val split = aaIds?.split("、")
        mIds = split
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val list = ArrayList<TagEntity>()

        val appInfo = getAppInfo()
        appInfo?.aa_type_list?.forEach {
            // Each entry starts ticked only when its type_name equals one of the names passed in.
            list.add(TagEntity(it.type_name, getSelect(it.type_name), 0, it.tid.toInt()))
        }


        mTitleView.text = "最多选择3种类型"
        val mAdapter = AATypeAdapter(list)
        // The grid shows four types per row.
        mRecyclerView.layoutManager = GridLayoutManager(context, 4)
        mRecyclerView.adapter = mAdapter

        mOkView.onClick {
            // Dismissing comes before the empty check, so with nothing ticked the dialog still
            // closes, shows the toast and calls no callback.
            dismiss()
            val select = list.filter { it.selected }
            if (isEmpty(select)) {
                context?.toast("请选择类型")
                return@onClick
            }

            val sb = StringBuilder()
            // Every item but the last gets a trailing "、", e.g. ["A","B","C"] gives "A、B、C".
            select.forEachIndexed { index, item ->
                val size = select.size
                if (index == size - 1)
                    sb.append("${item.content}")
                else
                    sb.append("${item.content}、")
            }

            mResultCallback?.result(sb.toString())

        }

        mCancelView.onClick {
            dismiss()
        }

        // Taps toggle the same TagEntity objects held in `list`, so the OK handler sees the
        // current state.
        mRecyclerView.addOnItemTouchListener(object : OnItemChildClickListener() {
            override fun onSimpleItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                val item = adapter?.getItem(position) as TagEntity
                if (item.selected) {
                    item.selected = false
                } else {
                    //计算有几个被选中
                    val select = list.filter { it.selected }
                    // The count is taken before ticking, e.g. with 2 ticked a third is allowed,
                    // and with 3 the toast shows and nothing changes.
                    if (isEmpty(select) || select.size < 3) {
                        item.selected = true
                    } else {
                        context?.toast("最多选择3个")
                    }
                }
                // Redraws the whole grid so the toggled item shows its new state.
                mAdapter.notifyDataSetChanged()
            }
        })
    }

    private fun getSelect(tag: String): Boolean {
        if (isEmpty(mIds)) return false
        mIds?.forEach {
            if (tag == it)
                return true
        }
        return false
    }

    fun setResultCallback(callback: CommonCallback) {
        this.mResultCallback = callback
    }

    override fun intLayoutId() = R.layout.dialog_aa_bottom_layout
}
