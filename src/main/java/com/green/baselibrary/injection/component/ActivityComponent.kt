/*
 * A Dagger component under ActivityScope that depends on AppComponent and takes its bindings from
 * the activity, lifecycle-provider and refer modules. It exposes the activity, its lifecycle
 * provider, a context and a nullable refer string to injection targets and dependent components.
 */
package com.green.baselibrary.injection.component

import android.app.Activity
import android.content.Context

import com.green.baselibrary.injection.ActivityScope
import com.green.baselibrary.injection.module.ActivityModule
import com.green.baselibrary.injection.module.LifecycleProviderModule
import com.green.baselibrary.injection.module.ReferModule
import com.trello.rxlifecycle3.LifecycleProvider

import dagger.Component

/**
 * 生命周期函数
 *
 * 描述:     注册生命周期函数
 */
@ActivityScope
@Component(dependencies = [AppComponent::class], modules = [ActivityModule::class, LifecycleProviderModule::class, ReferModule::class])
interface ActivityComponent  {
    fun activity(): Activity

    fun lifecycle(): LifecycleProvider<*>

    fun context(): Context

    fun refer(): String?
}
