/*
 * Shows a title and a list of strings in a dialog built on BaseNiceDialog, with a cancel view that
 * dismisses it. newInstance stores the title and list in the fragment arguments, onCreate reads
 * them back into fields, and convertView binds the title, wires cancel and fills a vertical
 * RecyclerView through MyAdapter. A tapped row is passed from the adapter's listener to whatever
 * listener was set on the dialog.
 */
package com.green.baselibrary.ui.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.green.baselibrary.R
import com.green.baselibrary.ui.adapter.BaseRecyclerViewAdapter
import com.shehuan.nicedialog.BaseNiceDialog
import com.shehuan.nicedialog.ViewHolder

class BottomAlertDialog : BaseNiceDialog() {

    private lateinit var mTitle: String
    private lateinit var mList: Array<String>

    private var mOnItemClickListener: OnItemClickListener? = null

    companion object {
        /**
         * The argument keys must match the ones onCreate reads, and building the dialog here is
         * what makes the non-null list read there succeed.
         */
        fun newInstance(title: String, list: Array<String>): BottomAlertDialog {
            val args = Bundle()
            args.putString("key_title", title)
            args.putStringArray("key_list", list)
            val fragment = BottomAlertDialog()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mTitle = arguments?.getString("key_title", "").toString()
        // The !! throws if there are no arguments or no "key_list" entry, so an instance made with
        // the bare constructor fails here.
        mList = arguments?.getStringArray("key_list")!!
    }

    /**
     * The click lambda in convertView reads this field on each tap, so a listener set after the
     * dialog is shown still gets later clicks; with none set, taps do nothing.
     */
    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        mOnItemClickListener = onItemClickListener
    }

    override fun intLayoutId(): Int {
        return R.layout.dialog_bottom_alert
    }

    override fun convertView(holder: ViewHolder?, dialog: BaseNiceDialog?) {
        holder?.getView<TextView>(R.id.mTitleView)?.text = mTitle

        holder?.setOnClickListener(R.id.mCancel) { dismiss() }

        // Throws if the fragment has no context when the view is converted.
        val adapter = MyAdapter(context!!)
        val recyclerView = holder?.getView<RecyclerView>(R.id.mRecyclerView)
        recyclerView?.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        recyclerView?.adapter = adapter
        adapter.setData(mList.asList())
        // Forwards the row text and its adapter position unchanged, for example a tap on the third
        // entry gives index 2.
        adapter.setOnItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener<String> {
            override fun onItemClick(msg: String, position: Int) {
                mOnItemClickListener?.onItemClick(msg, position)
            }
        })
    }

    class MyAdapter(context: Context) : BaseRecyclerViewAdapter<String, MyAdapter.ViewHolder>(context) {
        class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_dialog, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            super.onBindViewHolder(holder, position)
            // Each row shows the string at its own position in the list given to setData.
            holder.itemView.findViewById<TextView>(R.id.mItemView).text = dataList[position]
        }
    }

    interface OnItemClickListener {
        /**
         * The message is typed Any, so the dialog's String items arrive widened and callers must
         * cast to read them as text.
         */
        fun onItemClick(msg: Any, index: Int)
    }
}
