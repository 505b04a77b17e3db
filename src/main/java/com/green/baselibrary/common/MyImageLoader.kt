/*
 * Plugs Glide into the preview library's loader interface, loading image paths into views and
 * passing stop and memory-clear requests on to Glide.
 */
package com.green.baselibrary.common

import android.content.Context
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.previewlibrary.loader.IZoomMediaLoader
import com.previewlibrary.loader.MySimpleTarget

class MyImageLoader : IZoomMediaLoader {
    override fun displayImage(context: Fragment, path: String, imageView: ImageView, simpleTarget: MySimpleTarget) {
        Glide.with(context)
            .load(path).into(imageView)
    }

    /**
     * GIF paths take the same plain Glide load as still images.
     */
    override fun displayGifImage(context: Fragment, path: String, imageView: ImageView, simpleTarget: MySimpleTarget) {
        Glide.with(context)
            .load(path)
            .into(imageView)
    }

    /**
     * Stops Glide's requests tied to this fragment.
     */
    override fun onStop(context: Fragment) {
        Glide.with(context).onStop()
    }

    override fun clearMemory(c: Context) {
        Glide.get(c).clearMemory();
    }
}
