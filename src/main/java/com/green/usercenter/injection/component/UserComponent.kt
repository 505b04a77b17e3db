/*
 * Dagger component that injects UserEditActivity, drawing on ActivityComponent's bindings plus the
 * user and upload service modules, all within one per-component scope.
 */
package com.green.usercenter.injection.component

import com.green.baselibrary.injection.PerComponentScope
import com.green.baselibrary.injection.component.ActivityComponent
import com.green.usercenter.injection.module.UploadModule
import com.green.usercenter.injection.module.UserModule
import com.green.usercenter.ui.activity.UserEditActivity
import dagger.Component

@PerComponentScope
@Component(dependencies = [ActivityComponent::class],modules = [UserModule::class,UploadModule::class])
interface UserComponent {
    fun inject(activity: UserEditActivity)
}
