/*
 * Static media and time helpers. The two video helpers share one pattern: a MediaMetadataRetriever
 * opens the path and metadata strings are parsed as ints. Any failure is printed and swallowed,
 * and finally releases the retriever on every path. Callers therefore see defaults (0 or an empty
 * list) instead of exceptions.
 */
package com.zaldanix.toolssdk.utils

import android.content.Context
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.util.Log

import com.previewlibrary.R

import java.util.Calendar

class AppTools {

    companion object {

        fun getPictureWH(path: String): Array<Int> {
            val opts = BitmapFactory.Options()
            // Only the file header is read and no bitmap is allocated; if decoding fails, outWidth
            // and outHeight stay -1.
            opts.inJustDecodeBounds = true
            BitmapFactory.decodeFile(path, opts)
            val imgWidth: Int = opts.outWidth
            val imgHeight: Int = opts.outHeight
            return arrayOf(imgWidth, imgHeight)
        }

        fun getStatusBarHeight(context: Context): Int {
            // Fallback, kept only when the platform has no status_bar_height dimen; getIdentifier
            // returns 0 when the name is not found.
            var statusBarHeight = context.resources.getDimensionPixelSize(R.dimen.yms_dimens_50_0_px)
            val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
            if (resourceId > 0) {
                statusBarHeight = context.resources.getDimensionPixelSize(resourceId);
            }
            return statusBarHeight
        }


        /**
         * 获取本地视频时长
         */
        fun getLocalVideoDuration(videoPath: String): Int {
            var duration = 0
            val mmr = MediaMetadataRetriever()
            try {
                mmr.setDataSource(videoPath)
                // The value is in milliseconds; a null or non-numeric string makes parseInt throw,
                // which leaves duration at 0.
                duration = java.lang.Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                mmr.release()
            }
            return duration

        }

        /**
         * 获取本地视频宽、高
         */
        fun getLocalVideoWH(videoPath: String): List<Int> {
            val list = mutableListOf<Int>()
            val mmr = MediaMetadataRetriever()
            try {
                mmr.setDataSource(videoPath)
                val width = java.lang.Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH))
                val height = java.lang.Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT))
                // The list is filled only after all three parses succeed, so one missing key
                // returns an empty list.
                val rotation = java.lang.Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION))
                Log.e("TAG", "video w = $width , h = $height , rotation = $rotation")
                // At 90 or 270 degrees the frame is shown sideways, so the sizes are swapped: a
                // 1920x1080 stream at rotation 90 returns [1080, 1920].
                if (rotation == 90 || rotation == 270) {
                    list.add(height)
                    list.add(width)

                } else {
                    list.add(width)
                    list.add(height)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                mmr.release()
            }
            return list
        }

        /**
         * 获取时间戳，单位为毫秒
         */
        fun getTimeInMillis(year: Int, month: Int, day: Int, hour: Int, minute: Int, second: Int): Long {
            val calendar = Calendar.getInstance()
            calendar.set(Calendar.YEAR, year)
            // Calendar months start at 0, so this method takes months starting at 1: month 3
            // becomes index 2, March.
            calendar.set(Calendar.MONTH, month - 1)
            calendar.set(Calendar.DAY_OF_MONTH, day)
            calendar.set(Calendar.HOUR_OF_DAY, hour)
            calendar.set(Calendar.MINUTE, minute)
            calendar.set(Calendar.SECOND, second)
            // Milliseconds are never set, so they keep the value from getInstance; the time zone
            // is the device default.
            return calendar.timeInMillis
        }
    }
}
