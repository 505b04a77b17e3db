/*
 * Dagger module that exposes the BaseApplication passed in as the app-wide singleton Context.
 */
package com.green.baselibrary.injection.module

import android.content.Context
import com.green.baselibrary.common.BaseApplication
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

/**
 * Describe: App级别的依赖注入, 全局单例,注入到Singleton分类的范围中的对象
 */
@Module
class AppModule (private val context: BaseApplication) {

    @Provides
    @Singleton
    fun providesContext(): Context {
        return this.context
    }

}
