/*
 * Launches the recorder and the media import editor with fixed settings, and turns one local video
 * path into an editor project configuration file. getConfigPath wraps the path in a one-entry
 * MediaInfo list through getMediaInfo. getProjectJsonPath then derives video parameters from that
 * entry, adds one clip per video item to the import editor and has it write the project file.
 */
package com.green.videosdk.utils

import android.content.Context
import android.net.Uri

import com.aliyun.qupai.import_core.AliyunImportCreator
import com.aliyun.svideo.editor.EditorMediaActivity
import com.aliyun.svideo.editor.bean.AlivcEditInputParam
import com.aliyun.svideo.media.MediaInfo
import com.aliyun.svideo.recorder.activity.AlivcSvideoRecordActivity
import com.aliyun.svideo.recorder.bean.AlivcRecordInputParam
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoClip
import com.zaldanix.toolssdk.utils.AppTools

import java.io.File

/**
 * Opens the recording screen with constant resolution, ratio, duration limits and GOP; quality and
 * codec come from LittleVideoParamConfig.Recorder.
 */
fun jumpToRecorder(context: Context) {
    AlivcSvideoRecordActivity.startRecord(
        context,
        AlivcRecordInputParam.Builder()
            .setResolutionMode(3)
            .setRatioMode(2)
            .setMaxDuration(15000)
            .setMinDuration(2000)
            .setVideoQuality(LittleVideoParamConfig.Recorder.VIDEO_QUALITY)
            .setGop(5)
            .setVideoCodec(LittleVideoParamConfig.Recorder.VIDEO_CODEC)
            .build()
    )
}

/**
 * Opens the media import screen with a fixed ratio, frame rate and GOP; scale mode and quality
 * come from LittleVideoParamConfig.Editor.
 */
fun jumpToEditor(context: Context) {
    EditorMediaActivity.startImport(
        context,
        AlivcEditInputParam.Builder()
            .setRatio(3)
            .setScaleMode(LittleVideoParamConfig.Editor.VIDEO_SCALE)
            .setVideoQuality(LittleVideoParamConfig.Editor.VIDEO_QUALITY)
            .setFrameRate(25)
            .setGop(125)
            .build()
    )
}

fun getConfigPath(context: Context,path: String): String? {
    // Returns only the path part of the file Uri built from the generated project path.
    val resultUri = Uri.fromFile(File(getProjectJsonPath(context, getMediaInfo(path))))
    return resultUri.path
}

fun getMediaInfo(path: String): MutableList<MediaInfo> {
    val mediaList = mutableListOf<MediaInfo>()
    val mediaInfo = MediaInfo()
    mediaInfo.filePath = path
    mediaInfo.startTime = 0L
    // The clip covers the whole video: it starts at 0 and its duration is read from the file.
    mediaInfo.duration = AppTools.getLocalVideoDuration(path).toLong()
    mediaInfo.mimeType = "video"
    mediaList.add(mediaInfo)
    return mediaList
}

private fun getProjectJsonPath(context: Context,mMediaInfoList: MutableList<MediaInfo>): String {
    var configPath = ""
    val aliVcImportEditor = AliyunImportCreator.getImportInstance(context)
    // 获取码率，fps，分辨率和片段时间
    val alivcEditInputParam = AlivcEditInputParam.Builder()
            .addMediaInfo(mMediaInfoList[0]) //添加片段
    // Only the first entry shapes the video parameters, so the list must not be empty.
    val paramInfo = alivcEditInputParam.build()
    val videoParam = paramInfo.generateVideoParam()
    aliVcImportEditor.videoParam = videoParam
    for (mediaInfo in mMediaInfoList) {
        val mimeType = mediaInfo.mimeType
        if (mimeType.startsWith("video")) {
            //添加视频
            val builder = AliyunVideoClip.Builder()
            builder.source(mediaInfo.filePath)
                    .startTime(mediaInfo.startTime)
                    .endTime(mediaInfo.startTime + mediaInfo.duration)
            val clip = builder.build()
            aliVcImportEditor.addMediaClip(clip)
        }
    }
    // 生成工程文件
    try {
        configPath = aliVcImportEditor.generateProjectConfigure()
        if (configPath == null) {
            return ""
        } else {
            // The editor is released only after a project path is produced; if an exception is
            // thrown, the initial configPath is returned.
            aliVcImportEditor.release()
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return configPath
}
