/*
 * Implements the navigation interface with ARouter. Each method builds a postcard for a fixed
 * route path, attaches its arguments as string, int or boolean extras under literal keys, and
 * calls navigation to open the screen. No state is kept between calls.
 */
package com.green.provider

import android.content.Intent
import com.alibaba.android.arouter.launcher.ARouter

class RouterControl : IRouterControl {

    /**
     * The note detail and video page routes both send key_type 1 alongside the id.
     */
    override fun enterNoteDetailActivity(noteId: String) {
        ARouter.getInstance()
                .build("/appCenter/detail")
                .withString("key_id", noteId)
                .withInt("key_type", 1)
                .navigation()
    }

    override fun enterMainVideoActivity(noteId: String) {
        ARouter.getInstance()
                .build("/videoLib/videoPage")
                .withString("key_id", noteId)
                .withInt("key_type", 1)
                .navigation()
    }


    override fun enterUserCenterActivity(id: String) {
        ARouter.getInstance()
                .build("/lyUserCenter/center")
                .withString("id", id)
                .navigation()
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the start proceed from a non-Activity context; route and data
     * are passed through unchanged.
     */
    override fun enterFlutterActivity(route: String, data: String) {
        ARouter.getInstance()
                .build("/flutterCenter/flutter")
                .withString("key_route", route)
                .withString("key_data", data)
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .navigation()
    }

    /**
     * The web page is opened with share_icon set to true.
     */
    override fun enterWebActivity(url: String) {

        ARouter.getInstance().build("/baseLib/webPage").withString("key_url", url)
                .withBoolean("share_icon", true).navigation()
    }

    /**
     * from defaults to an empty string through the interface, so a one-argument call still sends
     * key_from.
     */
    override fun enterAADetailActivity(id: String, from: String) {
        ARouter.getInstance().build("/appCenter/aa_detail")
                .withString("key_id", id)
                .withString("key_from", from)
                .navigation()
    }

    override fun enterAAEditActivity(id: String, from: String) {
        // The detail screen loads the activity and, opened from "message", goes on to the editor.
        ARouter.getInstance().build("/appCenter/aa_detail")
                .withString("key_id", id)
                .withString("key_from", "message")
                .navigation()
    }
}
