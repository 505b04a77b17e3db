/*
 * Fixed integer settings for recording and editing short videos, grouped under Recorder and
 * Editor.
 */
package com.green.videosdk.utils

/**
 * 短视频录制与编辑参数
 */
object LittleVideoParamConfig {

    object Recorder {
        /**
         * 录制视频质量
         */
        const val VIDEO_QUALITY = 1

        /**
         * 录制编码方式
         */
        const val VIDEO_CODEC = 0
    }

    /**
     * Kept apart from Recorder, so the export quality can be set on its own.
     */
    object Editor {
        /**
         * 导入视频的缩放模式
         */
        const val VIDEO_SCALE = 0

        /**
         * 导出视频质量
         */
        const val VIDEO_QUALITY = 1
    }
}
