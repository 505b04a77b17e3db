/*
 * Handles a tapped push notification that arrives through Umeng's click activity. It reads a
 * scheme out of the message JSON, then either passes it to SchemeHelper when the home activity is
 * on activityStack, or relaunches the app with the scheme as an extra. Either way, it then
 * finishes.
 */
package com.zaldanix.pushsdk

import android.content.Intent
import android.os.Bundle
import com.green.baselibrary.common.activityStack
import com.green.provider.SchemeHelper
import com.orhanobut.logger.Logger
import com.umeng.message.UmengNotifyClickActivity
import org.json.JSONObject

class MiPushActivity : UmengNotifyClickActivity()  {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mi_push)
    }

    override fun onMessage(intent: Intent?) {
        super.onMessage(intent)
        var scheme :String ?=null
        // If body is missing or has no extra.scheme, the parse throws, the exception is caught,
        // and scheme stays null.
        try {
            //获取消息主体
            val msgBody = intent?.getStringExtra("body")
            Logger.e("MiPushActivity",msgBody)
            //获取scheme
            scheme = JSONObject(msgBody).getJSONObject("extra").getString("scheme")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        //集成注意 [1] --------------------- 自定义 ---------------------------------
        if (activityStack.contains("com.zaldanix.com.lvye.ui.HomeActivity")) {
            Logger.e("scheme : 我进来了")
            SchemeHelper().dealScheme(scheme)
        } else {
            val launchIntent = packageManager
                .getLaunchIntentForPackage(packageName)
            launchIntent?.setPackage(null)
            // A null scheme becomes an empty string, so the launched activity still gets the key.
            launchIntent?.putExtra("scheme", scheme?:"")
            launchIntent?.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(launchIntent)
        }
        // This activity only dispatches, so it closes after either branch.
        finish()
    }
}
