/*
 * Sets up a full-screen screen with no title bar that keeps the display awake and has a
 * translucent status bar, then loads its layout and reads the "key_id" extra into mId.
 */
package com.green.videosdk.ui

import android.os.Bundle
import android.view.Window
import android.view.WindowManager

import com.green.baselibrary.ui.activity.BaseActivity
import com.green.videosdk.R
import com.zaldanix.comment.ui.BottomComment2Dialog

class VideoList2Activity : BaseActivity() {
    private var mLastVideoId = -1
    private lateinit var mId: String
    private var mBottomSheetDialogFragment: BottomComment2Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must come before setContentView, because requesting a window feature after content is
        // set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)

        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window.attributes.flags = window.attributes.flags or WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
        setContentView(R.layout.activity_video_list2)
        val intent = intent;
        val extras = intent.extras;
        // Falls back to an empty string when there are no extras or no "key_id", so mId is always
        // initialized once onCreate returns.
        mId = extras?.getString("key_id") ?: "";
    }

}
