/*
 * Report form registered at router path /appCenter/report. The user picks one category from a
 * two-column grid and types a description. Submitting sends both through ToolsPresenter.doReport,
 * together with the reported object's id and type read from the intent. Categories come from the
 * report_types string array, each wrapped in a NotesResp whose selected flag marks the choice, and
 * the first starts selected. The submit button stays disabled while the text is empty, and the
 * doReport view callback shows a toast and finishes.
 */
package com.zaldanix.com.lvye.ui

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher

import androidx.recyclerview.widget.GridLayoutManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.green.baselibrary.data.protocol.NotesResp
import com.green.baselibrary.ui.activity.BaseMvpActivity
import com.green.baselibrary.ui.adapter.BaseRecyclerViewAdapter
import com.green.baselibrary.utils.toString2
import com.kennyc.view.MultiStateView
import com.zaldanix.com.lvye.R
import com.zaldanix.com.lvye.injection.component.DaggerNotesComponent
import com.zaldanix.com.lvye.ui.adapter.ReportAdapter
import com.zaldanix.toolssdk.injection.module.ToolsModule
import com.zaldanix.toolssdk.presenter.ToolsPresenter
import com.zaldanix.toolssdk.presenter.view.ToolsView

import kotlinx.android.synthetic.main.activity_report.*

import org.jetbrains.anko.toast

@Route(path = "/appCenter/report")
class ReportActivity : BaseMvpActivity<ToolsPresenter>(),ToolsView {

    /**
     * Id of the reported object, sent as o_id. It is an empty string when key_id is missing.
     */
    private lateinit var mId:String
    /**
     * Sent as o_type. The "0" default is always replaced in onCreate, by key_type or by an empty
     * string.
     */
    private var mType:String = "0"

    private lateinit var mAdapter: ReportAdapter

    private lateinit var mTypeList:Array<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_report)
        mId = intent.getStringExtra("key_id")?:""
        mType = intent.getStringExtra("key_type")?:""
        initView()
        watchTextChanged()
    }

    private fun watchTextChanged(){
        mReportEt.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(editable: Editable) {
                // The button is enabled only for non-empty text. The counter shows the length
                // against 200, so 15 characters give "15/200".
                mReportBtn.isEnabled = editable.length > 0
                mWordNum.text = String.format("%d/200",editable.length)
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
        })
    }

    private fun initView(){
        // Starts disabled to match the empty field, because afterTextChanged fires only on edits.
        mReportBtn.isEnabled = false
        mWordNum.text = String.format("%d/200",0)
        mTypeList = resources.getStringArray(R.array.report_types)

        mRecyclerView.layoutManager = GridLayoutManager(this, 2)
        mAdapter = ReportAdapter(this)
        mRecyclerView.adapter = mAdapter

        // Only the first category (i == 0) starts selected. Each item's index field is set only in
        // the click handler below.
        val list:ArrayList<NotesResp> = arrayListOf()
        var i = 0
        for (type in mTypeList){
            list.add(NotesResp(content = type,selected = i==0))
            i++
        }
        mAdapter.setData(list)
        setListener()
    }


    private fun setListener(){
        mBackView.setOnClickListener {
            finish()
        }

        mAdapter.setOnItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener<NotesResp>{
            override fun onItemClick(item: NotesResp, position: Int) {
                // Each tap re-marks the whole list. Only the tapped position stays selected, and
                // every item's index is set to its position. For example, tapping position 2 of 4
                // leaves only item 2 selected.
                for ((index,resp) in mAdapter.dataList.withIndex()){
                    resp.selected = position == index
                    resp.index = index
                }
                mAdapter.notifyDataSetChanged()
            }
        })

        mReportBtn.setOnClickListener {
            // Takes the first selected item. Its index, passed through toString2, becomes the type
            // field.
            val selectedItem = mAdapter.dataList.firstOrNull {
                it.selected == true
            }
            mPresenter.doReport(mutableMapOf("content" to mReportEt.text.toString(),"type" to selectedItem?.index.toString2(),"o_type" to mType,"o_id" to mId))
        }
    }

    /**
     * Builds the Dagger component with ToolsModule and injects mPresenter. It then sets the
     * presenter's view to this activity so callbacks such as doReport land here.
     */
    override fun injectComponent() {
        DaggerNotesComponent.builder().activityComponent(mActivityComponent).toolsModule(ToolsModule()).build().inject(this)
        mPresenter.mView = this
    }

    override fun onRefresh(showLoadView: Boolean) {

    }

    /**
     * The status argument is not read. A success toast is shown and the screen closes.
     */
    override fun doReport(status: String) {
        toast("举报成功")
        finish()
    }

    override fun doFeedBack(status: String) {
    }

    /**
     * No multi-state view is supplied, and showEmptyView returns false.
     */
    override fun getMultiStateView(): MultiStateView? {
        return null
    }
    override fun showEmptyView(): Boolean {
        return false
    }
}
