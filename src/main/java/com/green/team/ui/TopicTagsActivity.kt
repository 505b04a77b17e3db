/*
 * Collects one typed tag and, on save, delivers it both as the activity result and as a
 * TagAddEvent on the default EventBus, then closes.
 */
package com.green.team.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.green.baselibrary.ui.activity.BaseActivity
import com.green.team.event.TagAddEvent
import com.zaldanix.com.lvye.R
import kotlinx.android.synthetic.main.activity_topic_tags.*
import org.greenrobot.eventbus.EventBus

class TopicTagsActivity: BaseActivity() {

    private fun getData() {

    }

    private fun initView() {

    }

    private fun setListener() {
        mBackText.setOnClickListener {
            finish()
        }
        mSaveText.setOnClickListener {
            // Blank or whitespace-only input is ignored and the screen stays open.
            if (mEditView.text.toString().isBlank()) {
                return@setOnClickListener
            }
            // The untrimmed text goes under the extra key_tag for a caller that started this
            // screen for a result.
            setResult(Activity.RESULT_OK, Intent().putExtra("key_tag", mEditView.text.toString()))
            EventBus.getDefault().post(TagAddEvent(mEditView.text.toString()))
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_topic_tags)
        initView()
        setListener()
        getData()
    }
}
