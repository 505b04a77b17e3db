/*
 * Sets up the application: it initializes the share, video and crash-reporting libraries and
 * stores the value AppHelper derives from this context. It then registers for push. On a
 * successful registration it passes the callback's first argument, as text, to AppService as the
 * token. It skips this once the token is marked uploaded.
 */
package com.green.team

import com.crashlytics.android.Crashlytics
import com.green.baselibrary.common.BaseApplication
import com.green.baselibrary.utils.NumberUtils
import com.green.sharesdk.ShareManager
import com.green.team.helper.AppHelper
import com.green.videosdk.VideoManager
import com.zaldanix.pushsdk.PushCallback
import com.zaldanix.pushsdk.PushManager
import io.fabric.sdk.android.Fabric

class MainApplication : BaseApplication() {

    override fun onCreate() {
        super.onCreate()
        ShareManager.init()
        NumberUtils.saveAppValue(AppHelper.getAppValue(this))
        VideoManager.init(this)
        Fabric.with(this, Crashlytics())
        PushManager.register(this, object : PushCallback {
            override fun onSuccess(o: Any?, i: Int) {
                // key_push_token makes the token upload happen only once. After the first upload that
                // the server answers (AppService.StatusCallback sets it), later registrations return here.
                val key_push = NumberUtils.getValue("key_push_token") as Boolean?
                if (key_push != null && key_push == true) {
                    return
                }
                AppService.startWithToken(this@MainApplication, (o.toString()))
            }

            // Registration failures are dropped here, and no retry is started from this code.
            override fun onFail(o: Any?, i: Int, s: String?) {
            }

        })
    }
}
