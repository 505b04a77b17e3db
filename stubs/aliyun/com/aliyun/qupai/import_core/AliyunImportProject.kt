// Stand-in for the short-video SDK's importer (collects clips and writes them with the video parameters to a JSON project file): no registry serves it.
package com.aliyun.qupai.import_core

import android.content.Context
import com.aliyun.svideo.editor.bean.AlivcEditInputParam
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoClip
import org.json.JSONArray
import org.json.JSONObject
import java.io.File

class AliyunImportProject internal constructor(private val context: Context) {
    var videoParam: AlivcEditInputParam.VideoParam? = null
    private val clips = mutableListOf<AliyunVideoClip>()

    fun addMediaClip(clip: AliyunVideoClip): Int {
        clips.add(clip)
        return clips.size - 1
    }

    /** Writes the project under files/svideo_projects/<time>/config.json and returns that file's path. */
    fun generateProjectConfigure(): String {
        val json = JSONObject()
        videoParam?.let {
            json.put("param", JSONObject()
                .put("frameRate", it.frameRate).put("gop", it.gop).put("videoQuality", it.videoQuality)
                .put("scaleMode", it.scaleMode).put("ratio", it.ratio))
        }
        val array = JSONArray()
        clips.forEach { array.put(JSONObject().put("source", it.source).put("startTime", it.startTime).put("endTime", it.endTime)) }
        json.put("clips", array)
        val dir = File(context.filesDir, "svideo_projects/" + System.currentTimeMillis())
        if (!dir.isDirectory && !dir.mkdirs()) throw IllegalStateException("cannot create $dir")
        val file = File(dir, "config.json")
        file.writeText(json.toString())
        return file.absolutePath
    }

    fun release() {
        clips.clear()
        videoParam = null
    }
}
