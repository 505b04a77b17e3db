/*
 * Declares a smaller Dagger component that injects FollowFragment using only the notes and fans
 * modules on top of ActivityComponent.
 */
package com.zaldanix.com.lvye.injection.component

import com.green.baselibrary.injection.PerComponentScope
import com.green.baselibrary.injection.component.ActivityComponent
import com.green.usercenter.injection.module.FansModule
import com.zaldanix.com.lvye.injection.module.NotesModule
import com.zaldanix.com.lvye.ui.fragment.FollowFragment
import dagger.Component

/**
 * Has the same scope as NotesComponent, but each component instance keeps its own scoped objects.
 */
@PerComponentScope
@Component(dependencies = arrayOf(ActivityComponent::class), modules = arrayOf(NotesModule::class, FansModule::class))
interface NotesRecommendComponent {
    fun inject(fragment: FollowFragment)
}
