/*
 * Gives each Umeng share callback a default body that only prints the platform, plus the error on
 * failure, so implementers override just the callbacks they need.
 */
package com.green.sharesdk

import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA

interface BaseShareListener : UMShareListener {
    override fun onCancel(p0: SHARE_MEDIA?) {
        println("share >>> p0 $p0")
    }

    override fun onStart(p0: SHARE_MEDIA?) {
        println("share >>> onStart p0 $p0")
    }

    override fun onResult(p0: SHARE_MEDIA?) {
        println("share >>> onResult p0 $p0")
    }

    override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
        println("share >>> onCancel p0 $p0, error $p1")
    }
}
