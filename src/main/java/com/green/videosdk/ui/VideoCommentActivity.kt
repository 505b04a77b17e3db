/*
 * Shows comments by placing a CommentFragment into the layout's container. The fragment is keyed
 * by the "key_id" intent extra, or "0" when that extra is absent.
 */
package com.green.videosdk.ui

import android.os.Bundle

import com.green.baselibrary.ui.activity.BaseActivity
import com.green.videosdk.R
import com.zaldanix.comment.ui.CommentFragment

class VideoCommentActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.video_comment_activity)
        // Skipped after recreation, since the fragment manager restores the fragment already
        // placed and adding it again would duplicate it.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, CommentFragment.newInstance(intent.getStringExtra("key_id") ?: "0", ""))
                .commitNow()
        }
    }

}
