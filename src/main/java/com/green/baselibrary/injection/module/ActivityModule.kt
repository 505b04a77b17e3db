/*
 * Dagger module that hands out the Activity given at construction, once per ActivityScope
 * component.
 */
package com.green.baselibrary.injection.module

import android.app.Activity
import com.green.baselibrary.injection.ActivityScope
import dagger.Module
import dagger.Provides

/**
 * Describe: Activity 注入模块 注入到Activity分类的范围中的对象
 */
@Module
class ActivityModule (private val activity : Activity) {

    /**
     * Scoped, so each ActivityScope component returns this same instance.
     */
    @Provides
    @ActivityScope
    fun provideActivity(): Activity {
        return this.activity
    }

}
