/*
 * Lets the user pick one report reason from a two-column grid and send it with optional text.
 * Reasons come from the report_types string array, each wrapped in a NotesResp whose type field
 * serves as the selection flag, "1" for chosen and "0" for not. An item click marks exactly that
 * item and enables the report button. The button sends the typed text, the reason's index and the
 * key_type and key_id extras through the presenter, and doReport closes the screen once the report
 * succeeds.
 */
package com.green.team.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.aliyun.demo.R
import com.green.baselibrary.data.protocol.NotesResp
import com.green.baselibrary.ui.adapter.BaseListAdapter
import com.green.baselibrary.ui.activity.BaseMvpActivity
import com.green.team.R as TeamR
import com.green.team.injection.component.DaggerUserComponent
import com.green.team.ui.adapter.NotesAdapter2
import com.kennyc.view.MultiStateView
import com.zaldanix.toolssdk.injection.module.FeedbackModule
import com.zaldanix.toolssdk.presenter.FeedbackPresenter
import com.zaldanix.toolssdk.presenter.view.FeedbackView
import org.jetbrains.anko.toast

@Route(path = "/appCenter/report")
class ReportActivity : BaseMvpActivity<FeedbackPresenter>(), FeedbackView {

    /**
     * Id of the reported object from the key_id extra, empty when the extra is missing; sent as
     * o_id.
     */
    private lateinit var mId: String
    /**
     * The "0" lasts only until onCreate, which replaces it with the key_type extra or an empty
     * string; sent as o_type.
     */
    private var mType: String = "0"

    private lateinit var mAdapter: NotesAdapter2
    /**
     * Reason labels; the index of the chosen label in this array is what gets sent as type.
     */
    private lateinit var mTypeList: Array<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.zaldanix.com.lvye.R.layout.activity_report)
        mId = intent.getStringExtra("key_id") ?: ""
        mType = intent.getStringExtra("key_type") ?: ""
        initView()
        watchTextChanged()
    }

    private fun initView() {
        findViewById<TextView>(TeamR.id.mReportBtn).also {
            // Starts disabled because no reason is selected yet.
            it.isEnabled = false
        }
        findViewById<TextView>(TeamR.id.mWordNum).also {
            // Counter starts at "0/200"; the text watcher keeps it in step with the input.
            it.text = String.format("%d/200", 0)
        }

        mTypeList = resources.getStringArray(R.array.report_types)
        findViewById<RecyclerView>(TeamR.id.mRecyclerView).also {
            it.layoutManager = GridLayoutManager(this, 2)
        }
        mAdapter = NotesAdapter2(this)
        findViewById<RecyclerView>(TeamR.id.mRecyclerView).also {
            it.adapter = mAdapter
        }
        val aps = ArrayList<NotesResp>()
        mTypeList.forEach {
            aps.add(
                NotesResp(
                    content = it,
                    type = "0"
                )
            )
        }
        // Every reason starts with type "0", so nothing is selected when the grid first shows.
        mAdapter.setData(aps)

        findViewById<ImageView>(TeamR.id.mBackView).setOnClickListener { finish() }

        mAdapter.setOnItemClickListener(object : BaseListAdapter.OnItemClickListener<NotesResp> {
            override fun onItemClick(item: NotesResp, position: Int) {
                // Every row is rewritten on each click, which keeps at most one "1" in the list;
                // isTrue becomes true whenever the clicked position is one of the rows.
                var isTrue = false
                for ((index, ap) in mAdapter.getDataList().withIndex()) {
                    if (position == index) {// 点击到
                        isTrue = true
                        ap.type = "1"
                    } else {
                        ap.type = "0"
                    }
                }
                findViewById<TextView>(TeamR.id.mReportBtn).also {
                    it.isEnabled = isTrue
                }
                // A full refresh is needed because both the new and the previously selected cells
                // change.
                mAdapter.notifyDataSetChanged()
            }
        })
        findViewById<TextView>(TeamR.id.mReportBtn).setOnClickListener {
            // Example: with the third label selected, indexOf gives 2 and type is sent as "2"; if
            // two labels were equal, indexOf would return the first one's index.
            var notesResp = mAdapter.getDataList().firstOrNull { note -> note.type == "1" }
            mPresenter.report(
                mapOf(
                    "content" to findViewById<EditText>(TeamR.id.mReportEt).text.toString(),
                    "type" to mTypeList.indexOf(notesResp?.content).toString(),
                    "o_type" to mType,
                    "o_id" to mId
                )
            )
        }
    }

    private fun watchTextChanged() {
        findViewById<EditText>(TeamR.id.mReportEt).apply {
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                }

                @SuppressLint("SetTextI18n")
                override fun onTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                }

                @SuppressLint("SetTextI18n")
                override fun afterTextChanged(s: Editable) {
                    findViewById<TextView>(TeamR.id.mWordNum).also {
                        // Shows the current length, e.g. 15 typed characters give "15/200".
                        it.text = String.format("%d/200", s.length)
                    }
                }
            })
        }
    }

    override fun onRefresh() {}

    override fun showEmptyView(): Boolean {
        return false
    }

    override fun getMultiStateView(): MultiStateView? {
        return null
    }

    override fun injectComponent() {
        DaggerUserComponent.builder().run {
            activityComponent(mActivityComponent)
            feedbackModule(FeedbackModule())
            build().inject(this@ReportActivity)
        }
        // Attaches this activity as the presenter's view so doReport is called back here.
        mPresenter.attachView(this)
    }

    /**
     * This screen only sends reports, so the feedback result is left unhandled.
     */
    override fun doFeedBack(status: String) {

    }

    override fun doReport(status: String) {
        // Shown only after the presenter reports success; the screen then closes.
        toast("举报成功")
        finish()
    }

}
