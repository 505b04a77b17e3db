// Stand-in for the short-video demo's FaceUnityManager (beauty filter engine; setUp only records that it ran): no registry serves it.
package com.aliyun.svideo.recorder.faceunity

import android.content.Context

class FaceUnityManager private constructor() {
    /** True once setUp has run. */
    internal var isSetUp = false
        private set

    fun setUp(context: Context) {
        isSetUp = true
    }

    companion object {
        private val instance = FaceUnityManager()

        @JvmStatic
        fun getInstance(): FaceUnityManager = instance
    }
}
