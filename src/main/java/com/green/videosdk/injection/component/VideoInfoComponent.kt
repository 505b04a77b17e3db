/*
 * Dagger component that injects MainVideoActivity with video and fans services, taking its base
 * bindings from ActivityComponent.
 */
package com.green.videosdk.injection.component

import com.green.baselibrary.injection.PerComponentScope
import com.green.baselibrary.injection.component.ActivityComponent
import com.green.usercenter.injection.module.FansModule
import com.green.videosdk.injection.module.VideoInfoModule
import com.green.videosdk.ui.MainVideoActivity
import dagger.Component

@PerComponentScope
@Component(dependencies = [(ActivityComponent::class)], modules = [VideoInfoModule::class,FansModule::class])
interface VideoInfoComponent {
    fun inject(fragment:MainVideoActivity)
}
