package com.green.sharesdk

import android.app.Activity
import com.green.baselibrary.data.protocol.ShareInfo
import com.umeng.socialize.PlatformConfig
import com.umeng.socialize.ShareAction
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
     * 微信登录：本版本不接入微信授权，直接以 onError 回复
     */
    fun weChatLogin(activity: WeakReference<Activity>, listener: LYAuthListener) {
        listener.onError(SHARE_MEDIA.WEIXIN.ordinal, ACTION_AUTHORIZE,
            UnsupportedOperationException("WeChat sign-in is not available"))
    }

    fun shareToWeChat(activity: Activity, shareInfo: ShareInfo) {
        share(activity, shareInfo, SHARE_MEDIA.WEIXIN)
    }

    fun shareToQQ(activity: Activity, shareInfo: ShareInfo) {
        share(activity, shareInfo, SHARE_MEDIA.QQ)
    }

    private fun share(activity: Activity, shareInfo: ShareInfo, media: SHARE_MEDIA) {
        val web = UMWeb(shareInfo.url)
        web.setTitle(shareInfo.title)
        web.setThumb(UMImage(activity, shareInfo.image))
        web.setDescription(shareInfo.description)
        ShareAction(activity).setPlatform(media)
            .withMedia(web)
            .setCallback(ShareDialog.ShareListener)
            .share()
    }

    private const val ACTION_AUTHORIZE = 0
}
