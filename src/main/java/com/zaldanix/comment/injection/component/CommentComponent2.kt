/*
 * Dagger component that injects CommentFragment and BottomComment2Dialog, using CommentModule,
 * FansModule and what ActivityComponent exposes. PerComponentScope ties scoped objects to one
 * component instance.
 */
package com.zaldanix.comment.injection.component

import com.green.baselibrary.injection.PerComponentScope
import com.green.baselibrary.injection.component.ActivityComponent
import com.green.usercenter.injection.module.FansModule
import com.zaldanix.comment.injection.module.CommentModule
import com.zaldanix.comment.ui.BottomComment2Dialog
import com.zaldanix.comment.ui.CommentFragment

import dagger.Component

@PerComponentScope
@Component(
    dependencies = [ActivityComponent::class],
    modules = [CommentModule::class, FansModule::class]
)
interface CommentComponent2 {

    fun inject(aFragment: CommentFragment)

    fun inject(fragment: BottomComment2Dialog)
}
