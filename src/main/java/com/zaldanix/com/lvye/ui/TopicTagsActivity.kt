/*
 * Lets the user type a topic tag and, on save, hands it back both as the activity result under
 * key_tag and as a TopicTagEvent on the default EventBus, then closes; the back text closes
 * without any result.
 */
package com.zaldanix.com.lvye.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.green.baselibrary.ui.activity.BaseActivity
import com.zaldanix.com.lvye.R
import com.zaldanix.com.lvye.event.TopicTagEvent
import kotlinx.android.synthetic.main.activity_topic_tags.*
import org.greenrobot.eventbus.EventBus

class TopicTagsActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_topic_tags)
        initView()
        setListener()
        getData()
    }

    private fun setListener() {
        mBackText.setOnClickListener {
            finish()
        }
        mSaveText.setOnClickListener {
            // Blank or whitespace-only text is ignored and the screen stays open.
            if (mEditView.text.toString().isBlank()) return@setOnClickListener
            setResult(Activity.RESULT_OK, Intent().putExtra("key_tag", mEditView.text.toString()))
            EventBus.getDefault().post(TopicTagEvent(mEditView.text.toString()))
            finish()
        }
    }

    private fun getData() {
    }

    private fun initView() {
    }
}
