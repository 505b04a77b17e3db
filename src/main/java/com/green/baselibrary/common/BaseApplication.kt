package com.green.baselibrary.common

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.alibaba.android.arouter.launcher.ARouter
import com.green.baselibrary.injection.component.AppComponent
import com.green.baselibrary.injection.component.DaggerAppComponent
import com.green.baselibrary.injection.module.AppModule
import com.orhanobut.hawk.Hawk
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import com.previewlibrary.ZoomMediaLoader

/**
 * Reading this before the application assigns it throws UninitializedPropertyAccessException.
 */
lateinit var INSTANCE: Application

/**
 * 用来保存当前打开的Activity名称
 */
val activityStack = ArrayList<String>()

/**
 * The app's base Application: sets INSTANCE, the AppComponent, Hawk, Logger, ARouter and the
 * preview image loader, and keeps activityStack to the activities alive.
 */
open class BaseApplication : Application() {

    lateinit var appComponent: AppComponent

    override fun onCreate() {
        super.onCreate()
        INSTANCE = this
        appComponent = DaggerAppComponent.builder().appModule(AppModule(this)).build()
        Hawk.init(this).build()
        Logger.addLogAdapter(AndroidLogAdapter())
        ARouter.init(this)
        ZoomMediaLoader.getInstance().init(MyImageLoader())
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                activityStack.add(activity.javaClass.name)
            }

            override fun onActivityDestroyed(activity: Activity) {
                activityStack.remove(activity.javaClass.name)
            }

            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        })
    }

    /**
     * Push start for each activity, once the privacy consent is given.
     */
    open fun pushAgent() {}

    /**
     * Upload of the push device token.
     */
    open fun pushIdUpload() {}
}
