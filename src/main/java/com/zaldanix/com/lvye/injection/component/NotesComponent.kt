/*
 * Declares a Dagger component that injects the note, follow, fan, message, user-center, feedback,
 * report and detail screens. It reuses the bindings exposed by ActivityComponent and adds the
 * notes, note-creation, upload, fans, user, comment and tools modules. Dagger generates the
 * implementation. Each inject overload fills the @Inject members of the class in its parameter
 * type, and Dagger picks the overload from that type. FollowFragment can also be injected by the
 * smaller NotesRecommendComponent, so a screen's dependencies come from whichever component builds
 * it.
 */
package com.zaldanix.com.lvye.injection.component

import com.green.baselibrary.injection.PerComponentScope
import com.green.baselibrary.injection.component.ActivityComponent
import com.green.usercenter.injection.module.FansModule
import com.green.usercenter.injection.module.UploadModule
import com.green.usercenter.injection.module.UserModule
import com.zaldanix.com.lvye.flutter.ui.fragment.MyFlutterFragment
import com.zaldanix.com.lvye.injection.module.CommentModule
import com.zaldanix.com.lvye.injection.module.CreateNoteModule
import com.zaldanix.com.lvye.injection.module.NotesModule
import com.zaldanix.com.lvye.ui.AADetailActivity
import com.zaldanix.com.lvye.ui.NoteDetailActivity
import com.zaldanix.com.lvye.ui.QuestionFeedBackActivity
import com.zaldanix.com.lvye.ui.ReportActivity
import com.zaldanix.com.lvye.ui.fragment.FansListFragment
import com.zaldanix.com.lvye.ui.fragment.FollowFragment
import com.zaldanix.com.lvye.ui.fragment.MessageFragment
import com.zaldanix.com.lvye.ui.fragment.NoteSearchActivityFragment
import com.zaldanix.com.lvye.ui.fragment.NotesBoxFragment
import com.zaldanix.com.lvye.ui.fragment.NotesCollectFragment
import com.zaldanix.com.lvye.ui.fragment.NotesFragment
import com.zaldanix.com.lvye.ui.fragment.NotesSearchFragment
import com.zaldanix.com.lvye.ui.fragment.NotesSelfFragment
import com.zaldanix.com.lvye.ui.fragment.UserCenterFragment
import com.zaldanix.com.lvye.ui.fragment.UserFollowFragment
import com.zaldanix.com.lvye.ui.fragment.UserListFragment
import com.zaldanix.toolssdk.injection.module.ToolsModule
import dagger.Component

/**
 * Bindings marked with PerComponentScope are created once per component instance and shared by
 * every screen it injects. The ActivityComponent instance must be supplied when the component is
 * built.
 */
@PerComponentScope
@Component(dependencies = arrayOf(ActivityComponent::class), modules = arrayOf(NotesModule::class, CreateNoteModule::class, UploadModule::class, FansModule::class, UserModule::class, CommentModule::class, ToolsModule::class))
interface NotesComponent {
    fun inject(fragment: NotesFragment)
    fun inject(fragment: NotesSearchFragment)
    fun inject(activity: NoteDetailActivity)
    fun inject(fragment: NotesCollectFragment)
    fun inject(fragment: NotesSelfFragment)
    fun inject(fragment: NotesBoxFragment)
    fun inject(fragment: FollowFragment)
    fun inject(fragment: MessageFragment)
    fun inject(fragment: NoteSearchActivityFragment)

    /**
     * MyFlutterFragment is injected from the same module set as the note screens.
     */
    fun inject(fragmentMy: MyFlutterFragment)
    fun inject(fragment: UserCenterFragment)
    fun inject(fragment: FansListFragment)
    fun inject(fragment: UserFollowFragment)
    fun inject(fragment: QuestionFeedBackActivity)
    fun inject(activity: AADetailActivity)
    fun inject(fragment: ReportActivity)
    fun inject(fragment: UserListFragment)
}
