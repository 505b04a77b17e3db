/*
 * Builds the object graph for the notes screens and fills the injected fields of the listed
 * activities and fragments. `Builder.build` fills in default modules, requires an
 * `ActivityComponent`, and hands itself to the private constructor. `initialize` then wires the
 * providers in dependency order. Each service chain runs from a repository factory, through an
 * implementation's members injector and factory, to a module provider method. Each presenter
 * receives the lifecycle, context and refer providers taken from the `ActivityComponent`, plus the
 * service providers it needs. Each view gets a presenter provider, and each `inject` overload
 * applies its prepared members injector to the instance passed in.
 */
package com.zaldanix.com.lvye.injection.component;

import android.content.Context;

import com.green.baselibrary.injection.component.ActivityComponent;
import com.green.usercenter.data.respository.FansRepository_Factory;
import com.green.usercenter.data.respository.UserRepository_Factory;
import com.green.usercenter.injection.module.FansModule;
import com.green.usercenter.injection.module.FansModule_ProvideFansServiceFactory;
import com.green.usercenter.injection.module.UploadModule;
import com.green.usercenter.injection.module.UserModule;
import com.green.usercenter.injection.module.UserModule_ProdidesUserServiceFactory;
import com.green.usercenter.presenter.LoginPresenter;
import com.green.usercenter.presenter.LoginPresenter_Factory;
import com.green.usercenter.presenter.LoginPresenter_MembersInjector;
import com.green.usercenter.service.FansService;
import com.green.usercenter.service.UserService;
import com.green.usercenter.service.impl.FansServiceImpl;
import com.green.usercenter.service.impl.FansServiceImpl_Factory;
import com.green.usercenter.service.impl.FansServiceImpl_MembersInjector;
import com.green.usercenter.service.impl.UserServiceImpl;
import com.green.usercenter.service.impl.UserServiceImpl_Factory;
import com.green.usercenter.service.impl.UserServiceImpl_MembersInjector;
import com.zaldanix.com.lvye.data.repository.CommentRepository_Factory;
import com.zaldanix.com.lvye.data.repository.NotesRepository_Factory;
import com.zaldanix.com.lvye.flutter.ui.fragment.MyFlutterFragment;
import com.zaldanix.com.lvye.flutter.ui.fragment.MyFlutterFragment_MembersInjector;
import com.zaldanix.com.lvye.injection.module.CommentModule;
import com.zaldanix.com.lvye.injection.module.CommentModule_ProvideCommentServiceFactory;
import com.zaldanix.com.lvye.injection.module.CreateNoteModule;
import com.zaldanix.com.lvye.injection.module.NotesModule;
import com.zaldanix.com.lvye.injection.module.NotesModule_ProvideNotesServiceFactory;
import com.zaldanix.com.lvye.presenter.AADetailPresenter;
import com.zaldanix.com.lvye.presenter.AADetailPresenter_Factory;
import com.zaldanix.com.lvye.presenter.AADetailPresenter_MembersInjector;
import com.zaldanix.com.lvye.presenter.FansListPresenter;
import com.zaldanix.com.lvye.presenter.FansListPresenter_Factory;
import com.zaldanix.com.lvye.presenter.FansListPresenter_MembersInjector;
import com.zaldanix.com.lvye.presenter.NoteDetailPresenter;
import com.zaldanix.com.lvye.presenter.NoteDetailPresenter_Factory;
import com.zaldanix.com.lvye.presenter.NoteDetailPresenter_MembersInjector;
import com.zaldanix.com.lvye.presenter.NotesFollowPresenter;
import com.zaldanix.com.lvye.presenter.NotesFollowPresenter_Factory;
import com.zaldanix.com.lvye.presenter.NotesFollowPresenter_MembersInjector;
import com.zaldanix.com.lvye.presenter.NotesPresenter;
import com.zaldanix.com.lvye.presenter.NotesPresenter_Factory;
import com.zaldanix.com.lvye.presenter.NotesPresenter_MembersInjector;
import com.zaldanix.com.lvye.presenter.NotesSearchPresenter;
import com.zaldanix.com.lvye.presenter.NotesSearchPresenter_Factory;
import com.zaldanix.com.lvye.presenter.NotesSearchPresenter_MembersInjector;
import com.zaldanix.com.lvye.presenter.NotesSelfPresenter;
import com.zaldanix.com.lvye.presenter.NotesSelfPresenter_Factory;
import com.zaldanix.com.lvye.presenter.NotesSelfPresenter_MembersInjector;
import com.zaldanix.com.lvye.presenter.UserCenterPresenter;
import com.zaldanix.com.lvye.presenter.UserCenterPresenter_Factory;
import com.zaldanix.com.lvye.presenter.UserCenterPresenter_MembersInjector;
import com.zaldanix.com.lvye.presenter.UserListPresenter;
import com.zaldanix.com.lvye.presenter.UserListPresenter_Factory;
import com.zaldanix.com.lvye.presenter.UserListPresenter_MembersInjector;
import com.zaldanix.com.lvye.service.CommentService;
import com.zaldanix.com.lvye.service.NotesService;
import com.zaldanix.com.lvye.service.impl.CommentServiceImpl;
import com.zaldanix.com.lvye.service.impl.CommentServiceImpl_Factory;
import com.zaldanix.com.lvye.service.impl.CommentServiceImpl_MembersInjector;
import com.zaldanix.com.lvye.service.impl.NotesServiceImpl;
import com.zaldanix.com.lvye.service.impl.NotesServiceImpl_Factory;
import com.zaldanix.com.lvye.service.impl.NotesServiceImpl_MembersInjector;
import com.zaldanix.com.lvye.ui.AADetailActivity;
import com.zaldanix.com.lvye.ui.AADetailActivity_MembersInjector;
import com.zaldanix.com.lvye.ui.NoteDetailActivity;
import com.zaldanix.com.lvye.ui.NoteDetailActivity_MembersInjector;
import com.zaldanix.com.lvye.ui.QuestionFeedBackActivity;
import com.zaldanix.com.lvye.ui.QuestionFeedBackActivity_MembersInjector;
import com.zaldanix.com.lvye.ui.ReportActivity;
import com.zaldanix.com.lvye.ui.ReportActivity_MembersInjector;
import com.zaldanix.com.lvye.ui.fragment.FansListFragment;
import com.zaldanix.com.lvye.ui.fragment.FansListFragment_MembersInjector;
import com.zaldanix.com.lvye.ui.fragment.FollowFragment;
import com.zaldanix.com.lvye.ui.fragment.FollowFragment_MembersInjector;
import com.zaldanix.com.lvye.ui.fragment.MessageFragment;
import com.zaldanix.com.lvye.ui.fragment.MessageFragment_MembersInjector;
import com.zaldanix.com.lvye.ui.fragment.NoteSearchActivityFragment;
import com.zaldanix.com.lvye.ui.fragment.NoteSearchActivityFragment_MembersInjector;
import com.zaldanix.com.lvye.ui.fragment.NotesBoxFragment;
import com.zaldanix.com.lvye.ui.fragment.NotesBoxFragment_MembersInjector;
import com.zaldanix.com.lvye.ui.fragment.NotesCollectFragment;
import com.zaldanix.com.lvye.ui.fragment.NotesCollectFragment_MembersInjector;
import com.zaldanix.com.lvye.ui.fragment.NotesFragment;
import com.zaldanix.com.lvye.ui.fragment.NotesFragment_MembersInjector;
import com.zaldanix.com.lvye.ui.fragment.NotesSearchFragment;
import com.zaldanix.com.lvye.ui.fragment.NotesSearchFragment_MembersInjector;
import com.zaldanix.com.lvye.ui.fragment.NotesSelfFragment;
import com.zaldanix.com.lvye.ui.fragment.NotesSelfFragment_MembersInjector;
import com.zaldanix.com.lvye.ui.fragment.UserCenterFragment;
import com.zaldanix.com.lvye.ui.fragment.UserCenterFragment_MembersInjector;
import com.zaldanix.com.lvye.ui.fragment.UserFollowFragment;
import com.zaldanix.com.lvye.ui.fragment.UserFollowFragment_MembersInjector;
import com.zaldanix.com.lvye.ui.fragment.UserListFragment;
import com.zaldanix.com.lvye.ui.fragment.UserListFragment_MembersInjector;
import com.zaldanix.toolssdk.data.respository.ToolsRepository_Factory;
import com.zaldanix.toolssdk.injection.module.ToolsModule;
import com.zaldanix.toolssdk.injection.module.ToolsModule_ProvideToolsServiceFactory;
import com.zaldanix.toolssdk.presenter.ToolsPresenter;
import com.zaldanix.toolssdk.presenter.ToolsPresenter_Factory;
import com.zaldanix.toolssdk.presenter.ToolsPresenter_MembersInjector;
import com.zaldanix.toolssdk.service.ToolsService;
import com.zaldanix.toolssdk.service.impl.ToolsServiceImpl;
import com.zaldanix.toolssdk.service.impl.ToolsServiceImpl_Factory;
import com.zaldanix.toolssdk.service.impl.ToolsServiceImpl_MembersInjector;
import com.trello.rxlifecycle3.LifecycleProvider;

import dagger.MembersInjector;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Every field below is assigned once, in `initialize`, and is only read afterwards. Whether a
 * field is a `Provider` or a `MembersInjector`, it holds a recipe rather than a built object, so
 * nothing is constructed until an `inject` method runs.
 */
public final class DaggerNotesComponent implements NotesComponent {
  private Provider<NotesServiceImpl> notesServiceImplProvider;

  private MembersInjector<NotesServiceImpl> notesServiceImplMembersInjector;

  private Provider<LoginPresenter> loginPresenterProvider;

  private MembersInjector<CommentServiceImpl> commentServiceImplMembersInjector;

  private Provider<AADetailPresenter> aADetailPresenterProvider;

  private MembersInjector<NotesPresenter> notesPresenterMembersInjector;

  private MembersInjector<LoginPresenter> loginPresenterMembersInjector;

  private Provider<UserServiceImpl> userServiceImplProvider;

  /**
   * Shared by three views: `NotesSelfFragment`, `NotesCollectFragment` and `NotesBoxFragment` are
   * all wired to this one presenter provider.
   */
  private Provider<NotesSelfPresenter> notesSelfPresenterProvider;

  /**
   * The notes service provider feeds every notes presenter, as well as the fans-list and user-list
   * presenters. Changing how it is built affects all of those screens at once.
   */
  private Provider<NotesService> provideNotesServiceProvider;

  private Provider<CommentServiceImpl> commentServiceImplProvider;

  private MembersInjector<UserServiceImpl> userServiceImplMembersInjector;

  private Provider<NotesPresenter> notesPresenterProvider;

  private Provider<CommentService> provideCommentServiceProvider;

  /**
   * Supplies the `String` returned by `ActivityComponent.refer()`. It is passed as the third
   * argument to every presenter members injector in this class.
   */
  private Provider<String> referProvider;

  private MembersInjector<QuestionFeedBackActivity> questionFeedBackActivityMembersInjector;

  /**
   * Wraps `ActivityComponent.lifecycle()`. It is the first argument to every presenter members
   * injector, so every presenter here receives the hosting screen's lifecycle provider.
   */
  private Provider<LifecycleProvider<?>> lifecycleProvider;

  private MembersInjector<NotesSearchFragment> notesSearchFragmentMembersInjector;

  /**
   * Built from `UserModule`. It is read only by the user-center and login presenter injectors; no
   * notes presenter receives it.
   */
  private Provider<UserService> prodidesUserServiceProvider;

  private MembersInjector<ReportActivity> reportActivityMembersInjector;

  /**
   * Shared by `NotesSearchFragment` and `NoteSearchActivityFragment`, which both get their
   * presenter through this provider.
   */
  private Provider<NotesSearchPresenter> notesSearchPresenterProvider;

  /**
   * The fans service provider is passed to the note-detail, `AADetailPresenter`, follow, search,
   * user-list, user-center and fans-list presenters.
   */
  private Provider<FansService> provideFansServiceProvider;

  private Provider<ToolsService> provideToolsServiceProvider;

  /**
   * Wraps `ActivityComponent.context()`. The context is therefore the one owned by the
   * activity-level component, not one created here.
   */
  private Provider<Context> contextProvider;

  private Provider<ToolsServiceImpl> toolsServiceImplProvider;

  private MembersInjector<ToolsServiceImpl> toolsServiceImplMembersInjector;

  private MembersInjector<NotesSelfFragment> notesSelfFragmentMembersInjector;

  private MembersInjector<NotesFragment> notesFragmentMembersInjector;

  private MembersInjector<AADetailActivity> aADetailActivityMembersInjector;

  private MembersInjector<NoteDetailActivity> noteDetailActivityMembersInjector;

  private MembersInjector<FollowFragment> followFragmentMembersInjector;

  private Provider<FansServiceImpl> fansServiceImplProvider;

  private MembersInjector<AADetailPresenter> aADetailPresenterMembersInjector;

  private MembersInjector<FansServiceImpl> fansServiceImplMembersInjector;

  private MembersInjector<NotesSearchPresenter> notesSearchPresenterMembersInjector;

  private MembersInjector<MyFlutterFragment> myFlutterFragmentMembersInjector;

  private MembersInjector<NotesSelfPresenter> notesSelfPresenterMembersInjector;

  private MembersInjector<NotesFollowPresenter> notesFollowPresenterMembersInjector;

  private MembersInjector<NotesCollectFragment> notesCollectFragmentMembersInjector;

  private MembersInjector<NotesBoxFragment> notesBoxFragmentMembersInjector;

  private Provider<NoteDetailPresenter> noteDetailPresenterProvider;

  private MembersInjector<FansListFragment> fansListFragmentMembersInjector;

  private MembersInjector<NoteDetailPresenter> noteDetailPresenterMembersInjector;

  /**
   * Backs three views: `FansListFragment`, `UserFollowFragment` and `MessageFragment`.
   */
  private Provider<FansListPresenter> fansListPresenterProvider;

  private MembersInjector<FansListPresenter> fansListPresenterMembersInjector;

  private MembersInjector<ToolsPresenter> toolsPresenterMembersInjector;

  private Provider<UserListPresenter> userListPresenterProvider;

  private MembersInjector<UserFollowFragment> userFollowFragmentMembersInjector;

  private Provider<UserCenterPresenter> userCenterPresenterProvider;

  private MembersInjector<NoteSearchActivityFragment> noteSearchActivityFragmentMembersInjector;

  private MembersInjector<UserCenterPresenter> userCenterPresenterMembersInjector;

  private MembersInjector<UserListFragment> userListFragmentMembersInjector;

  private MembersInjector<UserListPresenter> userListPresenterMembersInjector;

  private MembersInjector<UserCenterFragment> userCenterFragmentMembersInjector;

  private MembersInjector<MessageFragment> messageFragmentMembersInjector;

  /**
   * Backs two activities, `ReportActivity` and `QuestionFeedBackActivity`. It is the only
   * presenter provider built on the tools service.
   */
  private Provider<ToolsPresenter> toolsPresenterProvider;

  private Provider<NotesFollowPresenter> notesFollowPresenterProvider;

  /**
   * Private, so the only route in is `Builder.build()`. That method has already replaced any
   * missing module with a default and rejected a missing `ActivityComponent` before this
   * constructor runs.
   */
  private DaggerNotesComponent(Builder builder) {  
      initialize(builder);
  }
  
  /**
   * Entry point for callers. Set `activityComponent`, optionally override modules, then call
   * `build()`.
   */
  public static Builder builder() {  
      return new Builder();
  }

  
  private void initialize(final Builder builder) {


        // These three adapters only store the `ActivityComponent`. They call into it on each
        // `get()`, so the activity component is not queried while this graph is being built.
        this.lifecycleProvider = new com_green_baselibrary_injection_component_ActivityComponent_lifecycle(builder.activityComponent);
        this.contextProvider = new com_green_baselibrary_injection_component_ActivityComponent_context(builder.activityComponent);
        this.referProvider = new com_green_baselibrary_injection_component_ActivityComponent_refer(builder.activityComponent);
    // The notes service chain. The repository factory feeds the implementation's members injector
    // (248), which feeds the implementation factory (249). The module's provide method (250) then
    // exposes the implementation as `NotesService`. The comment, fans, user and tools chains below
    // follow the same three steps.
    this.notesServiceImplMembersInjector = NotesServiceImpl_MembersInjector.create(NotesRepository_Factory.create());
    this.notesServiceImplProvider = NotesServiceImpl_Factory.create(notesServiceImplMembersInjector);
    // The module instance comes from the builder, so a caller-supplied `NotesModule` replaces the
    // default built in `build()`.
    this.provideNotesServiceProvider = NotesModule_ProvideNotesServiceFactory.create(builder.notesModule, notesServiceImplProvider);
    // A presenter members injector takes lifecycle, context and refer first, then service
    // providers. The argument order must match the `create` signature of each `_MembersInjector`
    // class.
    this.notesPresenterMembersInjector = NotesPresenter_MembersInjector.create(lifecycleProvider, contextProvider, referProvider, provideNotesServiceProvider);
    // The presenter factory is built from the members injector. A presenter obtained through it
    // therefore has its injected members filled before it reaches a view.
    this.notesPresenterProvider = NotesPresenter_Factory.create(notesPresenterMembersInjector);
    // The fragment injector holds the presenter provider, not a presenter. No caching wrapper is
    // added here, so any sharing of presenter instances depends on the factories themselves.
    this.notesFragmentMembersInjector = NotesFragment_MembersInjector.create(notesPresenterProvider);
    this.commentServiceImplMembersInjector = CommentServiceImpl_MembersInjector.create(CommentRepository_Factory.create());
    this.commentServiceImplProvider = CommentServiceImpl_Factory.create(commentServiceImplMembersInjector);
    this.provideCommentServiceProvider = CommentModule_ProvideCommentServiceFactory.create(builder.commentModule, commentServiceImplProvider);
    this.fansServiceImplMembersInjector = FansServiceImpl_MembersInjector.create(FansRepository_Factory.create());
    this.fansServiceImplProvider = FansServiceImpl_Factory.create(fansServiceImplMembersInjector);
    this.provideFansServiceProvider = FansModule_ProvideFansServiceFactory.create(builder.fansModule, fansServiceImplProvider);
    // This presenter takes the most providers here, six in all: the three activity values plus the
    // notes, comment and fans services, in that order.
    this.noteDetailPresenterMembersInjector = NoteDetailPresenter_MembersInjector.create(lifecycleProvider, contextProvider, referProvider, provideNotesServiceProvider, provideCommentServiceProvider, provideFansServiceProvider);
    this.noteDetailPresenterProvider = NoteDetailPresenter_Factory.create(noteDetailPresenterMembersInjector);
    this.noteDetailActivityMembersInjector = NoteDetailActivity_MembersInjector.create(noteDetailPresenterProvider);
    // `AADetailPresenter`, `NotesFollowPresenter`, `NotesSearchPresenter` and `UserListPresenter`
    // share the same five-argument shape: the three activity values, then notes and fans services.
    this.aADetailPresenterMembersInjector = AADetailPresenter_MembersInjector.create(lifecycleProvider, contextProvider, referProvider, provideNotesServiceProvider, provideFansServiceProvider);
    this.aADetailPresenterProvider = AADetailPresenter_Factory.create(aADetailPresenterMembersInjector);
    this.aADetailActivityMembersInjector = AADetailActivity_MembersInjector.create(aADetailPresenterProvider);
    this.notesFollowPresenterMembersInjector = NotesFollowPresenter_MembersInjector.create(lifecycleProvider, contextProvider, referProvider, provideNotesServiceProvider, provideFansServiceProvider);
    this.notesFollowPresenterProvider = NotesFollowPresenter_Factory.create(notesFollowPresenterMembersInjector);
    this.followFragmentMembersInjector = FollowFragment_MembersInjector.create(notesFollowPresenterProvider);
    this.notesSelfPresenterMembersInjector = NotesSelfPresenter_MembersInjector.create(lifecycleProvider, contextProvider, referProvider, provideNotesServiceProvider);
    this.notesSelfPresenterProvider = NotesSelfPresenter_Factory.create(notesSelfPresenterMembersInjector);
    this.notesSelfFragmentMembersInjector = NotesSelfFragment_MembersInjector.create(notesSelfPresenterProvider);
    this.notesSearchPresenterMembersInjector = NotesSearchPresenter_MembersInjector.create(lifecycleProvider, contextProvider, referProvider, provideNotesServiceProvider, provideFansServiceProvider);
    this.notesSearchPresenterProvider = NotesSearchPresenter_Factory.create(notesSearchPresenterMembersInjector);
    this.notesSearchFragmentMembersInjector = NotesSearchFragment_MembersInjector.create(notesSearchPresenterProvider);
    this.userListPresenterMembersInjector = UserListPresenter_MembersInjector.create(lifecycleProvider, contextProvider, referProvider, provideNotesServiceProvider, provideFansServiceProvider);
    this.userListPresenterProvider = UserListPresenter_Factory.create(userListPresenterMembersInjector);
    this.userListFragmentMembersInjector = UserListFragment_MembersInjector.create(userListPresenterProvider);
    this.userServiceImplMembersInjector = UserServiceImpl_MembersInjector.create(UserRepository_Factory.create());
    this.userServiceImplProvider = UserServiceImpl_Factory.create(userServiceImplMembersInjector);
    this.prodidesUserServiceProvider = UserModule_ProdidesUserServiceFactory.create(builder.userModule, userServiceImplProvider);
    // The user-center presenter mixes the user service with the fans service, so both chains must
    // already be in place.
    this.userCenterPresenterMembersInjector = UserCenterPresenter_MembersInjector.create(lifecycleProvider, contextProvider, referProvider, prodidesUserServiceProvider, provideFansServiceProvider);
    this.userCenterPresenterProvider = UserCenterPresenter_Factory.create(userCenterPresenterMembersInjector);
    this.userCenterFragmentMembersInjector = UserCenterFragment_MembersInjector.create(userCenterPresenterProvider);
    // The login presenter depends only on the user service.
    this.loginPresenterMembersInjector = LoginPresenter_MembersInjector.create(lifecycleProvider, contextProvider, referProvider, prodidesUserServiceProvider);
    this.loginPresenterProvider = LoginPresenter_Factory.create(loginPresenterMembersInjector);
    // `MyFlutterFragment` receives the login presenter provider.
    this.myFlutterFragmentMembersInjector = MyFlutterFragment_MembersInjector.create(loginPresenterProvider);
    this.notesCollectFragmentMembersInjector = NotesCollectFragment_MembersInjector.create(notesSelfPresenterProvider);
    this.notesBoxFragmentMembersInjector = NotesBoxFragment_MembersInjector.create(notesSelfPresenterProvider);
    // The comment service comes last in this argument list, unlike the note-detail presenter where
    // it comes before fans. Order follows each injector's own signature.
    this.fansListPresenterMembersInjector = FansListPresenter_MembersInjector.create(lifecycleProvider, contextProvider, referProvider, provideNotesServiceProvider, provideFansServiceProvider, provideCommentServiceProvider);
    this.fansListPresenterProvider = FansListPresenter_Factory.create(fansListPresenterMembersInjector);
    this.fansListFragmentMembersInjector = FansListFragment_MembersInjector.create(fansListPresenterProvider);
    this.userFollowFragmentMembersInjector = UserFollowFragment_MembersInjector.create(fansListPresenterProvider);
    this.messageFragmentMembersInjector = MessageFragment_MembersInjector.create(fansListPresenterProvider);
    this.toolsServiceImplMembersInjector = ToolsServiceImpl_MembersInjector.create(ToolsRepository_Factory.create());
    this.toolsServiceImplProvider = ToolsServiceImpl_Factory.create(toolsServiceImplMembersInjector);
    this.provideToolsServiceProvider = ToolsModule_ProvideToolsServiceFactory.create(builder.toolsModule, toolsServiceImplProvider);
    this.toolsPresenterMembersInjector = ToolsPresenter_MembersInjector.create(lifecycleProvider, contextProvider, referProvider, provideToolsServiceProvider);
    this.toolsPresenterProvider = ToolsPresenter_Factory.create(toolsPresenterMembersInjector);
    this.reportActivityMembersInjector = ReportActivity_MembersInjector.create(toolsPresenterProvider);
    this.questionFeedBackActivityMembersInjector = QuestionFeedBackActivity_MembersInjector.create(toolsPresenterProvider);
    this.noteSearchActivityFragmentMembersInjector = NoteSearchActivityFragment_MembersInjector.create(notesSearchPresenterProvider);
  }

  
  /**
   * Each `inject` overload hands the instance to its prepared members injector. When the injector
   * asks its presenter provider for a value, the `ActivityComponent` adapters are first queried,
   * and any null they return throws there.
   */
  @Override
  public void inject(NotesFragment fragment) {
    notesFragmentMembersInjector.injectMembers(fragment);
  }
  
  @Override
  public void inject(NoteDetailActivity activity) {
    noteDetailActivityMembersInjector.injectMembers(activity);
  }
  
  @Override
  public void inject(AADetailActivity activity) {
    aADetailActivityMembersInjector.injectMembers(activity);
  }
  
  @Override
  public void inject(FollowFragment fragment) {
    followFragmentMembersInjector.injectMembers(fragment);
  }
  
  @Override
  public void inject(NotesSelfFragment fragment) {
    notesSelfFragmentMembersInjector.injectMembers(fragment);
  }
  
  @Override
  public void inject(NotesSearchFragment fragment) {
    notesSearchFragmentMembersInjector.injectMembers(fragment);
  }
  
  @Override
  public void inject(UserListFragment fragment) {
    userListFragmentMembersInjector.injectMembers(fragment);
  }
  
  @Override
  public void inject(UserCenterFragment fragment) {
    userCenterFragmentMembersInjector.injectMembers(fragment);
  }
  
  /**
   * Despite the view name, this fragment gets the presenter built on the user service, not a notes
   * presenter.
   */
  @Override
  public void inject(MyFlutterFragment fragment) {
    myFlutterFragmentMembersInjector.injectMembers(fragment);
  }
  
  /**
   * This injector and the ones for `NotesBoxFragment` and `NotesSelfFragment` all draw from
   * `notesSelfPresenterProvider`.
   */
  @Override
  public void inject(NotesCollectFragment fragment) {
    notesCollectFragmentMembersInjector.injectMembers(fragment);
  }
  
  @Override
  public void inject(NotesBoxFragment fragment) {
    notesBoxFragmentMembersInjector.injectMembers(fragment);
  }
  
  /**
   * `FansListFragment`, `UserFollowFragment` and `MessageFragment` injections all resolve through
   * `fansListPresenterProvider`.
   */
  @Override
  public void inject(FansListFragment fragment) {
    fansListFragmentMembersInjector.injectMembers(fragment);
  }
  
  @Override
  public void inject(UserFollowFragment fragment) {
    userFollowFragmentMembersInjector.injectMembers(fragment);
  }
  
  @Override
  public void inject(MessageFragment fragment) {
    messageFragmentMembersInjector.injectMembers(fragment);
  }
  
  /**
   * Both `ReportActivity` and `QuestionFeedBackActivity` receive presenters from
   * `toolsPresenterProvider`, which is backed by `ToolsModule`.
   */
  @Override
  public void inject(ReportActivity activity) {
    reportActivityMembersInjector.injectMembers(activity);
  }
  
  @Override
  public void inject(QuestionFeedBackActivity activity) {
    questionFeedBackActivityMembersInjector.injectMembers(activity);
  }
  
  /**
   * Shares `notesSearchPresenterProvider` with `NotesSearchFragment`.
   */
  @Override
  public void inject(NoteSearchActivityFragment fragment) {
    noteSearchActivityFragmentMembersInjector.injectMembers(fragment);
  }
  
  /**
   * Collects modules and the required `ActivityComponent`; the constructor and `initialize` read
   * its fields directly. The setters return the same builder, so calls can be chained in any order
   * before `build()`.
   */
  public static final class Builder {
    private NotesModule notesModule;

    private CommentModule commentModule;

    private FansModule fansModule;

    private UserModule userModule;

    private ToolsModule toolsModule;

    private ActivityComponent activityComponent;
    
    private Builder() {  
    }
    
    
    /**
     * Any module left unset gets a default. If only `activityComponent(x)` was called, for
     * instance, all five module fields are filled with new instances and the component is built.
     * Without `activityComponent`, it throws instead.
     */
    public NotesComponent build() {  
      if (notesModule == null) {
        this.notesModule = new NotesModule();
      }
      if (commentModule == null) {
        this.commentModule = new CommentModule();
      }
      if (fansModule == null) {
        this.fansModule = new FansModule();
      }
      if (userModule == null) {
        this.userModule = new UserModule();
      }
      if (toolsModule == null) {
        this.toolsModule = new ToolsModule();
      }
      // There is no default for the activity component. It supplies lifecycle, context and refer
      // to every presenter, so building without it is refused here rather than failing later
      // during injection.
      if (activityComponent == null) {
        throw new IllegalStateException(ActivityComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerNotesComponent(this);
    }
    

    /**
     * `Preconditions.checkNotNull` throws `NullPointerException` on null, so a module can't be
     * cleared back to the default by passing null. Leave the setter uncalled instead.
     */
    public Builder notesModule(NotesModule notesModule) {
      this.notesModule = Preconditions.checkNotNull(notesModule);
      return this;
    }

    @Deprecated
    public Builder createNoteModule(CreateNoteModule createNoteModule) {
      Preconditions.checkNotNull(createNoteModule);
      return this;
    }

    @Deprecated
    public Builder uploadModule(UploadModule uploadModule) {
      Preconditions.checkNotNull(uploadModule);
      return this;
    }

    /**
     * Same rule as the other setters: the value must be non-null, and a later call overwrites an
     * earlier one.
     */
    public Builder fansModule(FansModule fansModule) {
      this.fansModule = Preconditions.checkNotNull(fansModule);
      return this;
    }

    public Builder userModule(UserModule userModule) {
      this.userModule = Preconditions.checkNotNull(userModule);
      return this;
    }

    public Builder commentModule(CommentModule commentModule) {
      this.commentModule = Preconditions.checkNotNull(commentModule);
      return this;
    }

    public Builder toolsModule(ToolsModule toolsModule) {
      this.toolsModule = Preconditions.checkNotNull(toolsModule);
      return this;
    }

    /**
     * The one setter whose value `build()` demands. Null is rejected at once with
     * `NullPointerException` rather than at `build()`.
     */
    public Builder activityComponent(ActivityComponent activityComponent) {
      this.activityComponent = Preconditions.checkNotNull(activityComponent);
      return this;
    }
  }
  
  /**
   * Adapts `ActivityComponent.lifecycle()` to a `Provider`. It calls through on every `get()`, so
   * it returns whatever the activity component yields at injection time.
   */
  private static class com_green_baselibrary_injection_component_ActivityComponent_lifecycle implements Provider<LifecycleProvider<?>> {
    private final ActivityComponent activityComponent;
  
    com_green_baselibrary_injection_component_ActivityComponent_lifecycle(ActivityComponent activityComponent) {
      this.activityComponent = activityComponent;
    }
    
    @Override
    public LifecycleProvider<?> get() {
      // A null from `lifecycle()` is turned into a `NullPointerException` with this message,
      // stopping injection of the presenter that asked for it.
      return Preconditions.checkNotNull(activityComponent.lifecycle(), "Cannot return null from a non-@Nullable component method");
    }
  }
  
  /**
   * Same pattern for `context()`, again resolved on each `get()` rather than cached.
   */
  private static class com_green_baselibrary_injection_component_ActivityComponent_context implements Provider<Context> {
    private final ActivityComponent activityComponent;
  
    com_green_baselibrary_injection_component_ActivityComponent_context(ActivityComponent activityComponent) {
      this.activityComponent = activityComponent;
    }
    
    @Override
    public Context get() {
      return Preconditions.checkNotNull(activityComponent.context(), "Cannot return null from a non-@Nullable component method");
    }
  }
  
  /**
   * Same pattern for `refer()`, feeding the `String` argument every presenter injector receives.
   */
  private static class com_green_baselibrary_injection_component_ActivityComponent_refer implements Provider<String> {
    private final ActivityComponent activityComponent;
  
    com_green_baselibrary_injection_component_ActivityComponent_refer(ActivityComponent activityComponent) {
      this.activityComponent = activityComponent;
    }
    
    @Override
    public String get() {
      // Like the other two adapters, this rejects a null result, so presenters never receive a
      // null refer value through this path.
      return Preconditions.checkNotNull(activityComponent.refer(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
