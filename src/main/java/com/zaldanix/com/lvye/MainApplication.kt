/*
 * Application entry point. It keeps a static instance, initialises Realm and the video manager,
 * starts the OOS resource download and pre-initialises Umeng. Full Umeng init and push
 * registration run through safetyInit only after the stored user_privacy flag is true, and a
 * successful push registration forwards the token to AppService.
 */
package com.zaldanix.com.lvye

import com.green.baselibrary.common.BaseApplication
import com.green.baselibrary.utils.KEY_PUSH_TOKEN
import com.green.baselibrary.utils.getChannel
import com.green.sharesdk.ShareManager
import com.green.videosdk.BaseVideoManager
import com.orhanobut.hawk.Hawk
import com.umeng.commonsdk.UMConfigure
import com.zaldanix.pushsdk.PushCallBack
import com.zaldanix.pushsdk.PushManager

import io.realm.Realm

import kotlin.properties.Delegates

class MainApplication : BaseApplication() {

    companion object {
        /**
         * Delegates.notNull makes instance() throw IllegalStateException if it is read before
         * onCreate has assigned it.
         */
        private var instance: MainApplication by Delegates.notNull()
        fun instance() = instance
    }


    override fun onCreate() {
        super.onCreate()
        instance = this
        // 初始化Realm
        Realm.init(this)
        BaseVideoManager.init(this)
        AppService.startDownloadOOS(this)
        // 预初始化
        UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY", getChannel())

        // If consent has not been stored, only preInit runs at startup, and safetyInit must be
        // called once the user agrees.
        val agreeUserPrivacy = Hawk.get<Boolean>("user_privacy", false)
        if (agreeUserPrivacy) {
            safetyInit()
        }
    }

    /**
     * 此函数须在友盟隐私合规接口调用后调用
     */
    fun safetyInit() {
        initUmeng()
        pushIdUpload()
    }

    fun initUmeng(){

        ShareManager.init()

        //初始化
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", getChannel(),
            UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_PUSH_SECRET")
    }

    override fun pushAgent() {
        PushManager.pushAgent(this)
    }

    override fun pushIdUpload() {
        PushManager.pushInit(this, object : PushCallBack {
            // data is stringified as the token, so a null data would be sent as "null".
            override fun onSuccess(data: Any?, flag: Int) {
                // key_push_token makes the token go up once: AppService sets it when the server answers
                if (Hawk.get(KEY_PUSH_TOKEN, false)) return
                AppService.startPushInfo(this@MainApplication, data.toString())
            }

            override fun onFail(data: Any?, errCode: Int, msg: String?) {
            }
        })
    }
}
