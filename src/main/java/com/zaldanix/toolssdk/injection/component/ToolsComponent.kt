/*
 * Dagger component, held in PerComponentScope and depending on ActivityComponent, that uses
 * ToolsModule to fill the @Inject members of a ToolsSdkActivity.
 */
package com.zaldanix.toolssdk.injection.component

import com.green.baselibrary.injection.PerComponentScope
import com.green.baselibrary.injection.component.ActivityComponent
import com.zaldanix.toolssdk.ToolsSdkActivity
import com.zaldanix.toolssdk.injection.module.ToolsModule

import dagger.Component

@PerComponentScope
@Component(dependencies = arrayOf(ActivityComponent::class), modules = arrayOf(ToolsModule::class))
interface ToolsComponent {
    fun inject(activity: ToolsSdkActivity)
}
