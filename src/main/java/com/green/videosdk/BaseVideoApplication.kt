/*
 * Application subclass that sets up the video SDKs at process start, but only once the user has
 * accepted the privacy terms. The shared setup in safetyInit runs beauty filters, then the HTTP
 * client, then the downloader, then SDK registration. The push hooks inherited from
 * BaseApplication are overridden here to do nothing.
 */
package com.green.videosdk

import android.os.Build
import android.os.Environment
import com.aliyun.common.httpfinal.QupaiHttpFinal
import com.aliyun.svideo.downloader.DownloaderManager
import com.aliyun.svideo.recorder.faceunity.FaceUnityManager
import com.aliyun.sys.AlivcSdkCore
import com.green.baselibrary.common.BaseApplication
import com.orhanobut.hawk.Hawk
import com.orhanobut.logger.Logger

class BaseVideoApplication : BaseApplication() {

    override fun onCreate() {
        super.onCreate()
        //如果用户同意了隐私协议,才可以初始化第三方sdk
        val flag = Hawk.get("user_privacy",false)
        if(flag){
            safetyInit()
        }
    }

    override fun pushAgent() {
    }

    override fun pushIdUpload() {
    }

    private fun safetyInit(){
        Logger.d("BaseVideoApplication")
        println("BaseVideoApplication")
        FaceUnityManager.getInstance().setUp(this)
        initHttp()
        initDownLoader()
        // Registration and debug logging are skipped entirely on devices below API 18.
        if(Build.VERSION.SDK_INT >= 18){
            AlivcSdkCore.register(applicationContext)
            //调试日志
            AlivcSdkCore.setLogLevel(AlivcSdkCore.AlivcLogLevel.AlivcLogDebug)
        }

    }
    private fun initHttp(){
        QupaiHttpFinal.getInstance().initOkHttpFinal()
    }
    private fun initDownLoader(){
        //下载器初始化
        val downloadSDCardDir = Environment.getExternalStorageDirectory()
        downloadSDCardDir.absolutePath
        DownloaderManager.getInstance().init(this)
    }
}
