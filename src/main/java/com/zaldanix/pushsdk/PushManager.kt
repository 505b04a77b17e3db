/*
 * Starts Umeng push and the phone-vendor channels only once the Hawk flag user_privacy is true,
 * and routes taps on notifications. pushInit registers the device, forwards the token to the
 * caller's PushCallBack and installs the shared click handler. pushAgent reports an app start
 * under the same flag. A tapped message's scheme goes to SchemeHelper when the home activity is on
 * activityStack; otherwise the app is relaunched with all message extras attached.
 */
package com.zaldanix.pushsdk

import android.app.Application
import android.content.Context
import android.content.Intent
import android.util.Log
import com.green.baselibrary.common.activityStack
import com.green.baselibrary.utils.getChannel
import com.green.provider.SchemeHelper
import com.orhanobut.hawk.Hawk
import com.orhanobut.logger.Logger
import com.umeng.commonsdk.UMConfigure
import com.umeng.message.IUmengRegisterCallback
import com.umeng.message.PushAgent
import com.umeng.message.UmengNotificationClickHandler
import com.umeng.message.api.UPushRegisterCallback
import com.umeng.message.entity.UMessage
import org.android.agoo.huawei.HuaWeiRegister
import org.android.agoo.mezu.MeizuRegister
import org.android.agoo.oppo.OppoRegister
import org.android.agoo.vivo.VivoRegister
import org.android.agoo.xiaomi.MiPushRegistar

/**
 *
 * 内容摘要：推送管理类
 */

class PushManager {

    companion object {
        //友盟通知栏消息点击回调
        private val notificationClickHandler = object : UmengNotificationClickHandler() {
            // Follows the same branch as MiPushActivity, but the relaunch copies every message
            // extra rather than only the scheme; scheme is null when the message carries none.
            override fun launchApp(context: Context, message: UMessage) {
                val scheme = message.extra?.get("scheme")
                Logger.e("scheme : $scheme")
                //集成注意 [1] --------------------- 自定义 ---------------------------------
                if (activityStack.contains("com.zaldanix.com.lvye.ui.HomeActivity")) {
                    Logger.e("scheme : 我进来了")
                    SchemeHelper().dealScheme(scheme)
                } else {
                    val launchIntent = context.packageManager
                        .getLaunchIntentForPackage(context.packageName)
                    launchIntent?.setPackage(null)
                    launchIntent?.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    addMessageExtras(launchIntent, message)
                    context.startActivity(launchIntent)
                }
            }
        }


        /**
         * Returns the intent unchanged when it or the extras map is null; otherwise it puts each
         * non-null key as a string extra, so {scheme=a, id=7} adds two extras.
         */
        private fun addMessageExtras(launchIntent: Intent?, message: UMessage?): Intent? {
            val extra = message?.extra
            if (launchIntent == null || extra == null)
                return launchIntent
            for ((key, value) in extra) {
                if (key != null)
                    launchIntent.putExtra(key, value as String)
            }
            return launchIntent
        }

        /**
         * 推送初始化
         */
        fun pushInit(context: Application, pushCallBack: PushCallBack) {
            // Defaults to false, so until the user accepts, nothing is configured or registered.
            if (Hawk.get("user_privacy", false)) {
                UMConfigure.init(context,"YOUR_UMENG_APP_KEY"
            ,getChannel(),UMConfigure.DEVICE_TYPE_PHONE,"YOUR_UMENG_MESSAGE_SECRET")
                UMConfigure.setLogEnabled(false)
                //友盟注册
                val agent = PushAgent.getInstance(context)
                //注册
                agent.register(object : IUmengRegisterCallback, UPushRegisterCallback {
                    override fun onSuccess(deviceToken: String) {
                        Log.e("PushManager", "注册成功：-------->  $deviceToken")
                        pushCallBack.onSuccess(deviceToken, 0)
                    }

                    override fun onFailure(s: String, s1: String) {
                        Log.e("PushManager", "注册失败：-------->  s:$s,s1:$s1")
                    }
                })
                //获取消息的回调
                agent.setNotificationClickHandler(notificationClickHandler)
                //华为推送平台注册
                HuaWeiRegister.register(context)
                //魅族推送注册
                MeizuRegister.register(context, "YOUR_MEIZU_APP_ID", "YOUR_MEIZU_APP_KEY")
                //OPPO推送平台注册，通过以下方式注册
                OppoRegister.register(context, "xxxxxx", "xxxxxx")
                //小米平台注册
                MiPushRegistar.register(context, "YOUR_MI_APP_ID", "YOUR_MI_APP_KEY")
                //vivo推送平台注册，通过以下方式注册
                VivoRegister.register(context)
            }
        }

        /**
         * 通知友盟应用已启动
         */
        fun pushAgent(context: Context) {
            Log.e("PushManager", "pushAgent：--------> ")
            // Same consent gate as pushInit, so before consent this call only logs.
            if (Hawk.get("user_privacy", false))
                PushAgent.getInstance(context).onAppStart()
        }
    }
}
