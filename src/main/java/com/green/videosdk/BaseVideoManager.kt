/*
 * Offers the same video SDK setup as BaseVideoApplication as a static init(context) that callers
 * can run whenever they choose, for example after privacy consent is given. It also configures the
 * shared video player. Both the player config and SDK registration are process-wide, so calling
 * init more than once repeats the global setup rather than scoping it.
 */
package com.green.videosdk

import android.content.Context
import android.os.Build
import android.os.Environment
import com.aliyun.common.httpfinal.QupaiHttpFinal
import com.aliyun.svideo.downloader.DownloaderManager
import com.aliyun.svideo.recorder.faceunity.FaceUnityManager
import com.aliyun.sys.AlivcSdkCore
import com.dueeeke.videoplayer.exo.ExoMediaPlayerFactory
import com.dueeeke.videoplayer.player.VideoViewConfig
import com.dueeeke.videoplayer.player.VideoViewManager
import com.orhanobut.logger.Logger

class BaseVideoManager {
    companion object{
        fun init(context: Context){
            Logger.d("BaseVideoApplication")
            println("BaseVideoApplication")
            // The global player config must be set before any VideoViewManager instance is used,
            // so that new players pick up the ExoPlayer factory.
            VideoViewManager.setConfig(VideoViewConfig.newBuilder()
                    //使用ExoPlayer解码
                    .setPlayerFactory(ExoMediaPlayerFactory.create())
                    .build())
            // This lets playback start on cellular data without waiting for Wi-Fi.
            VideoViewManager.instance().setPlayOnMobileNetwork(true)
            FaceUnityManager.getInstance().setUp(context)
            initHttp()
            initDownLoader(context)
            if(Build.VERSION.SDK_INT >= 18){
                AlivcSdkCore.register(context)
                //调试日志
                AlivcSdkCore.setLogLevel(AlivcSdkCore.AlivcLogLevel.AlivcLogDebug)
            }
        }
        private fun initHttp(){
            QupaiHttpFinal.getInstance().initOkHttpFinal()
        }
        private fun initDownLoader(context: Context){
            //下载器初始化
            val downloadSDCardDir = Environment.getExternalStorageDirectory()
            downloadSDCardDir.absolutePath
            DownloaderManager.getInstance().init(context)
        }
    }
}
