// Stand-in for SuperLike's BitmapProvider (hands out the bitmaps a like burst draws, picked at random from drawables): no registry serves it.
package com.sum.slike

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import kotlin.random.Random

object BitmapProvider {

    interface Provider {
        fun getRandomBitmap(): Bitmap?
    }

    class Builder(private val context: Context) {
        private var drawables = IntArray(0)

        fun setDrawableArray(drawables: IntArray): Builder {
            this.drawables = drawables
            return this
        }

        /** Each drawable is decoded once, on first use. */
        fun build(): Provider {
            val res = context.applicationContext.resources
            val ids = drawables.copyOf()
            val cache = HashMap<Int, Bitmap?>()
            return object : Provider {
                override fun getRandomBitmap(): Bitmap? {
                    if (ids.isEmpty()) return null
                    val id = ids[Random.nextInt(ids.size)]
                    return cache.getOrPut(id) { BitmapFactory.decodeResource(res, id) }
                }
            }
        }
    }
}
