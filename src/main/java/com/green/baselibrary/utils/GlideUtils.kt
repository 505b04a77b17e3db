/*
 * Wraps Glide image loading in one-call helpers that take a context, a source and a target
 * ImageView. Each helper builds a chain of load, an optional placeholder and error image, scaling
 * or a transformation, and then into. Glide.with binds each request to the lifecycle of the given
 * context. Most helpers catch exceptions thrown while the request is built, such as Glide
 * rejecting a destroyed Activity, and only print them. No state is kept between calls.
 */
package com.green.baselibrary.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.green.baselibrary.R
import java.io.File

object GlideUtils {

    /**
     * Scales the image to fill the view and crops what overflows. There is no placeholder, and an
     * exception from Glide.with reaches the caller.
     */
    fun loadImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context)
            .load(url)
            .centerCrop()
            .into(imageView)
    }

    /**
     * Scales the whole image to fit inside the view and keeps its aspect ratio, so part of the
     * view may stay uncovered.
     */
    fun loadImageFitCenter(context: Context, url: String, imageView: ImageView) {
        Glide.with(context)
            .load(url)
            .fitCenter()
            .into(imageView)
    }

    /**
     * The same resource is shown as the placeholder while loading and as the error image when
     * loading fails.
     */
    fun loadUrlImage(context: Context, url: String, imageView: ImageView, resourceId: Int = R.drawable.btn_selector8) {
        try {
            Glide.with(context)
                .load(url)
                .placeholder(resourceId)  // 占位图
                .error(resourceId)
                .into(imageView)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * override decodes the image at w by h pixels instead of the view size. Because w and h come
     * after the defaulted resourceId, callers that skip resourceId must pass them by name.
     */
    fun loadUrlImage(context: Context, url: String, imageView: ImageView, resourceId: Int = R.drawable.btn_selector8, w: Int, h: Int) {
        try {
            Glide.with(context)
                .load(url)

                .override(w, h)
                .placeholder(resourceId)  // 占位图
                .error(resourceId)
                .into(imageView)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun loadUrlImageWithCenterCrop(context: Context, url: String, imageView: ImageView, resourceId: Int = R.drawable.btn_selector8) {
        try {
            Glide.with(context)
                .load(url)
                .placeholder(resourceId)  // 占位图
                .error(resourceId)
                .centerCrop()
                .into(imageView)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * CircleCrop trims the loaded bitmap to a circle. The placeholder and error images are not
     * circled.
     */
    fun loadUrlImageWithCircle(context: Context, url: String, imageView: ImageView, resourceId: Int = R.drawable.btn_selector8) {
        try {
            Glide.with(context)
            .load(url)
            .apply(RequestOptions.bitmapTransform(CircleCrop()))
                .placeholder(resourceId)  // 占位图
                .error(resourceId)
            .into(imageView)

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    /**
     * MultiTransformation runs CenterCrop before RoundedCorners, so the corners are rounded on the
     * final cropped bitmap. roundingRadius is in pixels. Since resourceId has no default, a caller
     * who relies on the default radius must pass resourceId by name.
     */
    fun loadUrlImageWithCorners(context: Context, url: String, imageView: ImageView, roundingRadius: Int = 20, resourceId: Int) {
        try {
            Glide.with(context)
                .load(url)
                .placeholder(resourceId)  // 占位图
                .error(resourceId)
                //设置圆角
                .apply(RequestOptions.bitmapTransform(MultiTransformation(CenterCrop(), RoundedCorners(roundingRadius))))

                .into(imageView)



        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Same chain, but the source is an Android resource id instead of a URL string.
     */
    fun loadUrlImageWithCorners(context: Context, url: Int, imageView: ImageView, roundingRadius: Int = 20, resourceId: Int) {
        try {
            Glide.with(context)
                .load(url)
                .placeholder(resourceId)  // 占位图
                .error(resourceId)
                //设置圆角
                .apply(RequestOptions.bitmapTransform(MultiTransformation(CenterCrop(), RoundedCorners(roundingRadius))))

                .into(imageView)



        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * The File, Drawable and Uri overloads always use the library's own drawable for the
     * placeholder and the error image.
     */
    fun loadUrlImageWithCorners(context: Context, url: File, imageView: ImageView, roundingRadius: Int = 20) {
        try {
            Glide.with(context)
                .load(url)
                .placeholder(R.drawable.btn_selector8)  // 占位图
                .error(R.drawable.btn_selector8)
                //设置圆角
                .apply(RequestOptions.bitmapTransform(MultiTransformation(CenterCrop(), RoundedCorners(roundingRadius))))

                .into(imageView)



        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Loads an in-memory Drawable through the same crop-then-round chain.
     */
    fun loadUrlImageWithCorners(context: Context, url: Drawable, imageView: ImageView, roundingRadius: Int = 20) {
        try {
            Glide.with(context)
                .load(url)
                .placeholder(R.drawable.btn_selector8)  // 占位图
                .error(R.drawable.btn_selector8)
                //设置圆角
                .apply(RequestOptions.bitmapTransform(MultiTransformation(CenterCrop(), RoundedCorners(roundingRadius))))

                .into(imageView)



        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * The Uri may be null and is handed to Glide unchanged.
     */
    fun loadUrlImageWithCorners(context: Context, url: Uri?, imageView: ImageView, roundingRadius: Int = 20) {
        try {
            Glide.with(context)
                .load(url)
                .placeholder(R.drawable.btn_selector8)  // 占位图
                .error(R.drawable.btn_selector8)
                //设置圆角
                .apply(RequestOptions.bitmapTransform(MultiTransformation(CenterCrop(), RoundedCorners(roundingRadius))))

                .into(imageView)



        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
