// Stand-in for Umeng share (listener told the result of a platform sign-in): no registry serves it.
package com.umeng.socialize

import com.umeng.socialize.bean.SHARE_MEDIA

interface UMAuthListener {
    fun onComplete(platform: SHARE_MEDIA?, action: Int, data: MutableMap<String, String>?)

    companion object {
        const val ACTION_GET_PROFILE = 2
    }
}
