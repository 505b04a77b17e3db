// Stand-in for Umeng share (an image given by URL): no registry serves it.
package com.umeng.socialize.media

import android.content.Context

class UMImage(context: Context?, private val imageUrl: String?) {
    override fun toString(): String = "UMImage($imageUrl)"
}
