// Stand-in for Umeng share (the app keys of each share platform, kept for the share calls): no registry serves it.
package com.umeng.socialize

import com.umeng.socialize.bean.SHARE_MEDIA

object PlatformConfig {
    private val configs = HashMap<SHARE_MEDIA, List<String>>()

    @JvmStatic
    fun setWeixin(appId: String, appSecret: String) {
        configs[SHARE_MEDIA.WEIXIN] = listOf(appId, appSecret)
        configs[SHARE_MEDIA.WEIXIN_CIRCLE] = listOf(appId, appSecret)
    }

    @JvmStatic
    fun setQQZone(appId: String, appKey: String) {
        configs[SHARE_MEDIA.QQ] = listOf(appId, appKey)
        configs[SHARE_MEDIA.QZONE] = listOf(appId, appKey)
    }

    @JvmStatic
    fun setSinaWeibo(appKey: String, appSecret: String, redirectUrl: String) {
        configs[SHARE_MEDIA.SINA] = listOf(appKey, appSecret, redirectUrl)
    }

    /** Keys set for the platform, or null when it was never configured. */
    @JvmStatic
    fun getPlatform(media: SHARE_MEDIA): List<String>? = configs[media]
}
