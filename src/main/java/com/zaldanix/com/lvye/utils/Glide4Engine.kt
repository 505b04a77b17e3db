/*
 * Loads picker images through Glide with four request shapes. Thumbnails are square bitmaps,
 * cropped to fill the cell. Full-size stills and gifs are fitted whole inside the requested box at
 * high priority. Gif thumbnails reuse the bitmap path.
 */
package com.zaldanix.com.lvye.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.request.RequestOptions
import com.zhihu.matisse.engine.ImageEngine

/**
 * Matisse 图片加载引擎（Glide 4）
 */
class Glide4Engine : ImageEngine {

    /**
     * asBitmap decodes a still image, so an animated source gives one frame. centerCrop fills the
     * resize by resize square and trims the overflow.
     */
    override fun loadThumbnail(context: Context, resize: Int, placeholder: Drawable?, imageView: ImageView, uri: Uri) {
        Glide.with(context)
            .asBitmap()
            .load(uri)
            .apply(RequestOptions().placeholder(placeholder).override(resize, resize).centerCrop())
            .into(imageView)
    }

    override fun loadGifThumbnail(context: Context, resize: Int, placeholder: Drawable?, imageView: ImageView, uri: Uri) {
        // A gif thumbnail shows its first frame only.
        loadThumbnail(context, resize, placeholder, imageView, uri)
    }

    /**
     * fitCenter scales the whole image to fit inside resizeX by resizeY without cropping.
     */
    override fun loadImage(context: Context, resizeX: Int, resizeY: Int, imageView: ImageView, uri: Uri) {
        Glide.with(context)
            .load(uri)
            .apply(RequestOptions().override(resizeX, resizeY).priority(Priority.HIGH).fitCenter())
            .into(imageView)
    }

    /**
     * asGif keeps the animation, unlike the bitmap path used for gif thumbnails.
     */
    override fun loadGifImage(context: Context, resizeX: Int, resizeY: Int, imageView: ImageView, uri: Uri) {
        Glide.with(context)
            .asGif()
            .load(uri)
            .apply(RequestOptions().override(resizeX, resizeY).priority(Priority.HIGH).fitCenter())
            .into(imageView)
    }

    /**
     * Reports gif support, which matches loadGifImage decoding gifs as animations.
     */
    override fun supportAnimatedGif(): Boolean = true
}
