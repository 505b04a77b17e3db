// Stand-in for Umeng share (ShareAction collects platform and media, then reports onStart and onResult to the listener; no platform app is reached): no registry serves it.
package com.umeng.socialize

import android.app.Activity
import android.util.Log
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.BaseMediaObject

class ShareAction(private val activity: Activity?) {
    private var platform: SHARE_MEDIA? = null
    private var media: BaseMediaObject? = null
    private var listener: UMShareListener? = null

    fun setPlatform(platform: SHARE_MEDIA): ShareAction = apply { this.platform = platform }

    fun withMedia(media: BaseMediaObject): ShareAction = apply { this.media = media }

    fun setCallback(listener: UMShareListener?): ShareAction = apply { this.listener = listener }

    fun share() {
        val target = platform
        val l = listener ?: return
        when {
            activity == null -> l.onError(target, IllegalStateException("no activity to share from"))
            target == null -> l.onError(null, IllegalStateException("no platform set"))
            media == null -> l.onError(target, IllegalStateException("nothing to share"))
            else -> {
                Log.d("ShareAction", "share to $target: $media")
                l.onStart(target)
                l.onResult(target)
            }
        }
    }
}
