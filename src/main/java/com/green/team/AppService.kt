/*
 * Runs background work on the IntentService worker thread: fetching remote configuration, and
 * uploading a push token. Callers go through the Launcher companion, which builds an Intent
 * carrying an action string, plus the token as an extra for uploads. onHandleIntent dispatches on
 * that action. Each request goes to ViewUtils.execute with a BaseSubscriber callback whose onNext
 * stores the response data through NumberUtils. The "key_push_token" flag set by StatusCallback is
 * what MainApplication reads to skip later uploads.
 */
package com.green.team

import android.app.IntentService
import android.content.Context
import android.content.Intent
import com.green.baselibrary.data.protocol.AppInfo
import com.green.baselibrary.data.protocol.AppLoadInfo
import com.green.baselibrary.data.protocol.BaseResp
import com.green.baselibrary.data.protocol.StatusResp
import com.green.baselibrary.data.protocol.UpgradeInfo
import com.green.baselibrary.ext.ViewUtils
import com.green.baselibrary.remote.factory.ServiceFactory
import com.green.baselibrary.rx.BaseSubscriber
import com.green.baselibrary.utils.NumberUtils
import com.green.team.remote.api.AppApi

class AppService : IntentService("AppService") {

    companion object Launcher {
        @JvmStatic
        fun startConfig(context: Context) {
            val intent = Intent(context, AppService::class.java)
            // This action string must match the one in onHandleIntent's when exactly, or the
            // intent is handled as unknown and nothing runs.
            intent.action = "com.green.team.action.CONFIG"
            context.startService(intent)
        }

        @JvmStatic
        fun startWithToken(context: Context, token: String) {
            val intent = Intent(context, AppService::class.java)
            intent.action = "com.green.team.action.PUSH_TOKEN"
            intent.putExtra("key_token", token)
            context.startService(intent)
        }
    }

    private fun fetchConfig() {
        // Each request gets its own AppApi from the factory and its own callback, so the three
        // results are stored independently and none depends on another finishing first.
        ViewUtils.execute(ServiceFactory.getInstance().create(AppApi::class.java).getUpgradeInfo(), UpgradeCallback())
        ViewUtils.execute(ServiceFactory.getInstance().create(AppApi::class.java).getAppInfo(), AppInfoCallback())
        ViewUtils.execute(ServiceFactory.getInstance().create(AppApi::class.java).getAppLoadInfo(), AppLoadInfoCallback())
    }


    override fun onHandleIntent(intent: Intent?) {
        // A null intent or an action matching neither branch falls through the when and does
        // nothing.
        when (intent?.action) {
            "com.green.team.action.CONFIG" -> {
                fetchConfig()
            }
            "com.green.team.action.PUSH_TOKEN" -> {
                val token = intent.getStringExtra("key_token")
                uploadPushToken(token)
            }
        }

    }

    private fun uploadPushToken(token: String) {
        // The body pairs the token with the device uuid from NumberUtils and fixed platform,
        // source, app and device fields.
        ViewUtils.execute(ServiceFactory.getInstance().create(AppApi::class.java).postPushToken(mapOf(Pair("token", token), Pair("uuid", NumberUtils.getUuid()), Pair("platform", "Android"),
                Pair("source", "xgPush"), Pair("app", "demoapp"), Pair("device", "webSit"))), StatusCallback())
    }

    class AppInfoCallback : BaseSubscriber<BaseResp<AppInfo>>() {
        override fun onNext(t: BaseResp<AppInfo>) {
            super.onNext(t)
            NumberUtils.saveAppInfo(t.data)
        }
    }

    class AppLoadInfoCallback : BaseSubscriber<BaseResp<List<AppLoadInfo>>>() {
        override fun onNext(t: BaseResp<List<AppLoadInfo>>) {
            super.onNext(t)
            NumberUtils.saveAppLoadInfo(t.data)
        }
    }

    /**
     * Unlike the other callbacks, onNext here stores the data without calling super.onNext.
     */
    class UpgradeCallback : BaseSubscriber<BaseResp<UpgradeInfo>>() {
        override fun onNext(t: BaseResp<UpgradeInfo>) {
            NumberUtils.putValue("key_update_version", t.data)
        }

        override fun onError(e: Throwable) {
            super.onError(e)
            // On failure the stored upgrade info is reset to null, so a record from an earlier
            // successful fetch does not remain.
            NumberUtils.putValue("key_update_version", null)
        }
    }

    /**
     * The push token upload's answer: its body is not used, its arrival marks the token as sent.
     */
    class StatusCallback : BaseSubscriber<BaseResp<StatusResp>>() {
        override fun onNext(t: BaseResp<StatusResp>) {
            NumberUtils.putValue("key_push_token", true)
        }
    }
}
