/*
 * Wraps a social SDK for WeChat and QQ. init registers the app keys for three platforms.
 * weChatLogin fetches WeChat account data and forwards it to an LYAuthListener. The share methods
 * post a web card built from a ShareInfo.
 */
package com.green.sharesdk

import android.app.Activity
import com.green.baselibrary.data.protocol.ShareInfo
import com.umeng.socialize.PlatformConfig
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import java.lang.ref.WeakReference

/**
 * 分享和第三方登录
 */
object ShareManager {

    /**
     * 配置各分享平台
     */
    fun init() {
        PlatformConfig.setWeixin("YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET")
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY")
        PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET", "YOUR_WEIBO_REDIRECT_URL")
    }

    /**
     * 微信登录：经友盟取微信授权信息（openid、accessToken），交给 listener
     */
    fun weChatLogin(activity: WeakReference<Activity>, listener: LYAuthListener) {
        // If the activity is already gone, nothing is requested and the listener is never called.
        val act = activity.get() ?: return
        UMShareAPI.get(act).getPlatformInfo(act, SHARE_MEDIA.WEIXIN, object : UMAuthListener {
            override fun onComplete(platform: SHARE_MEDIA?, action: Int, data: MutableMap<String, String>?) {
                // The platform reaches the listener as its enum ordinal, or as null when it is
                // absent.
                listener.onComplete(platform?.ordinal, action, data)
            }
        })
    }

    fun shareToWeChat(activity: Activity, shareInfo: ShareInfo) {
        share(activity, shareInfo, SHARE_MEDIA.WEIXIN)
    }

    fun shareToQQ(activity: Activity, shareInfo: ShareInfo) {
        share(activity, shareInfo, SHARE_MEDIA.QQ)
    }

    private fun share(activity: Activity, shareInfo: ShareInfo, media: SHARE_MEDIA) {
        // The card links to shareInfo.url and uses shareInfo.image as its thumbnail.
        val web = UMWeb(shareInfo.url)
        web.setTitle(shareInfo.title)
        web.setThumb(UMImage(activity, shareInfo.image))
        web.setDescription(shareInfo.description)
        // Every share reports to the single ShareDialog.ShareListener, not to a callback for each
        // call.
        ShareAction(activity).setPlatform(media)
            .withMedia(web)
            .setCallback(ShareDialog.ShareListener)
            .share()
    }
}
