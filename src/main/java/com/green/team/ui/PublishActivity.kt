/*
 * Hosts a publishing fragment in the container view and drives it from two toolbar buttons. Both
 * buttons read the fragment's data and do nothing while the fragment reports itself empty.
 * Publishing posts a CreateNoteEvent on the default EventBus and clears the stored draft; saving
 * stores the same data as a draft under the same key. Every close plays a downward exit animation,
 * and new intents and permission results are handed on to the fragment.
 */
package com.green.team.ui

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.aliyun.demo.R
import com.green.baselibrary.ui.activity.BaseActivity
import com.green.baselibrary.utils.NumberUtils
import com.green.team.R as TeamR
import com.green.team.event.CreateNoteEvent
import com.green.team.ui.fragment.PublishFragment
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.toast

class PublishActivity : BaseActivity() {

    /**
     * Lazy, so the toolbar handlers, onNewIntent and permission forwarding all reach the same
     * fragment instance: the one the fragment manager restored after a recreation, else a new one.
     */
    private val mPublishFragment by lazy {
        supportFragmentManager.findFragmentById(R.id.container) as PublishFragment? ?: PublishFragment.newInstance()
    }

    private fun initToolbar() {
        val toolbar = findViewById<Toolbar>(TeamR.id.mToolBar)
        toolbar.setNavigationOnClickListener { finish() }

        // 发布
        val publishView = toolbar.findViewById<TextView>(TeamR.id.mPublish)
        publishView.setOnClickListener {
            var data = mPublishFragment.getData()
            val isEmpty = mPublishFragment.isEmpty()
            // The empty check runs after getData, so nothing is posted, saved or closed for an
            // empty form.
            if (isEmpty) {
                return@setOnClickListener
            }
            EventBus.getDefault().post(CreateNoteEvent(data))
            // Publishing clears the draft key so a published note is not offered again as a draft.
            NumberUtils.save("key_create_data", null)
            finish()
        }

        // 保存草稿
        val saveTempView = toolbar.findViewById<TextView>(TeamR.id.mSaveTemp)
        saveTempView.setOnClickListener {
            var data = mPublishFragment.getData()
            val isEmpty = mPublishFragment.isEmpty()
            if (isEmpty) {
                return@setOnClickListener
            }
            toast("保存成功")
            // Saved under the key that publishing clears, so a draft lasts only until the next
            // publish.
            NumberUtils.save("key_create_data", data)
            finish()
        }
    }

    /**
     * Overridden so the back arrow and both buttons all leave with the same downward animation.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.activity_down)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.zaldanix.com.lvye.R.layout.publish_activity)
        initToolbar()
        // Skipped after recreation, when the lazy lookup already finds the fragment the manager
        // restored.
        if (savedInstanceState == null) {
            val transaction = supportFragmentManager.a()
            transaction.b(R.id.container, mPublishFragment)
            transaction.c()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        mPublishFragment.onNewIntent(intent)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Passed on so the fragment can handle the permission requests it started itself.
        mPublishFragment.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun forbidWrap(): Boolean {
        return true
    }
}
