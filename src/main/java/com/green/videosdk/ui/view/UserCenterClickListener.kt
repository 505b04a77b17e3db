/*
 * Click handler for a comment author's avatar that opens the "/lyUserCenter/center" route, passing
 * the author's uid as the "id" extra.
 */
package com.green.videosdk.ui.view

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.green.baselibrary.data.protocol.NotesResp

internal class UserCenterClickListener(private val resp: NotesResp) : View.OnClickListener {
    override fun onClick(v: View) {
        // Does nothing when user_info is missing.
        val userInfo = resp.user_info ?: return
        ARouter.getInstance().build("/lyUserCenter/center").withString("id", userInfo.uid).navigation()
    }
}
