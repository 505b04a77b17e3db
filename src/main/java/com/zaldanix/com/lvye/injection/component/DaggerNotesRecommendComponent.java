/*
 * Wires a FollowFragment's NotesFollowPresenter from an ActivityComponent plus a NotesModule and a
 * FansModule. The Builder requires the activity component and creates default modules when they
 * are missing. initialize then chains providers so the presenter receives the activity's
 * lifecycle, context and refer values along with notes and fans services, each built from an impl
 * factory over a repository factory. inject runs that chain for whichever fragment is passed in.
 */
package com.zaldanix.com.lvye.injection.component;

import android.content.Context;

import com.green.baselibrary.injection.component.ActivityComponent;
import com.green.usercenter.data.respository.FansRepository_Factory;
import com.green.usercenter.injection.module.FansModule;
import com.green.usercenter.injection.module.FansModule_ProvideFansServiceFactory;
import com.green.usercenter.service.FansService;
import com.green.usercenter.service.impl.FansServiceImpl;
import com.green.usercenter.service.impl.FansServiceImpl_Factory;
import com.green.usercenter.service.impl.FansServiceImpl_MembersInjector;
import com.zaldanix.com.lvye.data.repository.NotesRepository_Factory;
import com.zaldanix.com.lvye.injection.module.NotesModule;
import com.zaldanix.com.lvye.injection.module.NotesModule_ProvideNotesServiceFactory;
import com.zaldanix.com.lvye.presenter.NotesFollowPresenter;
import com.zaldanix.com.lvye.presenter.NotesFollowPresenter_Factory;
import com.zaldanix.com.lvye.presenter.NotesFollowPresenter_MembersInjector;
import com.zaldanix.com.lvye.service.NotesService;
import com.zaldanix.com.lvye.service.impl.NotesServiceImpl;
import com.zaldanix.com.lvye.service.impl.NotesServiceImpl_Factory;
import com.zaldanix.com.lvye.service.impl.NotesServiceImpl_MembersInjector;
import com.zaldanix.com.lvye.ui.fragment.FollowFragment;
import com.zaldanix.com.lvye.ui.fragment.FollowFragment_MembersInjector;
import com.trello.rxlifecycle3.LifecycleProvider;

import dagger.MembersInjector;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerNotesRecommendComponent implements NotesRecommendComponent {
  /**
   * These three adapters read from the ActivityComponent when get is called, not when the
   * component is built.
   */
  private Provider<LifecycleProvider<?>> lifecycleProvider;

  private Provider<Context> contextProvider;

  private Provider<String> referProvider;

  private MembersInjector<NotesServiceImpl> notesServiceImplMembersInjector;

  private Provider<NotesServiceImpl> notesServiceImplProvider;

  private Provider<NotesService> provideNotesServiceProvider;

  private MembersInjector<FansServiceImpl> fansServiceImplMembersInjector;

  private Provider<FansServiceImpl> fansServiceImplProvider;

  private Provider<FansService> provideFansServiceProvider;

  private MembersInjector<NotesFollowPresenter> notesFollowPresenterMembersInjector;

  private Provider<NotesFollowPresenter> notesFollowPresenterProvider;

  private MembersInjector<FollowFragment> followFragmentMembersInjector;

  /**
   * The constructor is private, so instances come only from Builder.build, which has already
   * checked the activity component and filled in default modules.
   */
  private DaggerNotesRecommendComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters because each assignment reads fields set by earlier ones. Moving a line above
   * its dependencies would pass a null provider into a factory.
   */
  private void initialize(final Builder builder) {

    // Building the adapters does not call the activity component, so a null value from it surfaces
    // only when a presenter is built.
    this.lifecycleProvider =
        new ActivityLifecycleProvider(builder.activityComponent);

    this.contextProvider = new ActivityContextProvider(builder.activityComponent);

    this.referProvider = new ActivityReferProvider(builder.activityComponent);

    this.notesServiceImplMembersInjector =
        NotesServiceImpl_MembersInjector.create(NotesRepository_Factory.create());

    this.notesServiceImplProvider =
        NotesServiceImpl_Factory.create(notesServiceImplMembersInjector);

    // builder.notesModule is non-null here because build supplies a default NotesModule when none
    // was set.
    this.provideNotesServiceProvider =
        NotesModule_ProvideNotesServiceFactory.create(
            builder.notesModule, notesServiceImplProvider);

    this.fansServiceImplMembersInjector =
        FansServiceImpl_MembersInjector.create(FansRepository_Factory.create());

    this.fansServiceImplProvider = FansServiceImpl_Factory.create(fansServiceImplMembersInjector);

    this.provideFansServiceProvider =
        FansModule_ProvideFansServiceFactory.create(builder.fansModule, fansServiceImplProvider);

    // Each presenter built through this injector pulls lifecycle, context and refer from the
    // activity component at that moment.
    this.notesFollowPresenterMembersInjector =
        NotesFollowPresenter_MembersInjector.create(
            lifecycleProvider,
            contextProvider,
            referProvider,
            provideNotesServiceProvider,
            provideFansServiceProvider);

    // No provider here is wrapped in a caching layer, so each get goes back to its factory.
    this.notesFollowPresenterProvider =
        NotesFollowPresenter_Factory.create(notesFollowPresenterMembersInjector);

    this.followFragmentMembersInjector =
        FollowFragment_MembersInjector.create(notesFollowPresenterProvider);
  }

  @Override
  public void inject(FollowFragment fragment) {
    followFragmentMembersInjector.injectMembers(fragment);
  }

  /**
   * Setters reject null immediately via checkNotNull, so an explicit null never reaches build.
   */
  public static final class Builder {
    private ActivityComponent activityComponent;

    private NotesModule notesModule;

    private FansModule fansModule;

    private Builder() {}

    /**
     * Missing modules get defaults first, and then a missing activity component throws
     * IllegalStateException naming its class. For example, builder().build() fails, while
     * builder().activityComponent(c).build() succeeds with a new NotesModule and a new FansModule.
     */
    public NotesRecommendComponent build() {
      if (notesModule == null) {
        this.notesModule = new NotesModule();
      }
      if (fansModule == null) {
        this.fansModule = new FansModule();
      }
      if (activityComponent == null) {
        throw new IllegalStateException(ActivityComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerNotesRecommendComponent(this);
    }

    public Builder notesModule(NotesModule notesModule) {
      this.notesModule = Preconditions.checkNotNull(notesModule);
      return this;
    }

    public Builder fansModule(FansModule fansModule) {
      this.fansModule = Preconditions.checkNotNull(fansModule);
      return this;
    }

    public Builder activityComponent(ActivityComponent activityComponent) {
      this.activityComponent = Preconditions.checkNotNull(activityComponent);
      return this;
    }
  }

  /**
   * Calls activityComponent.lifecycle() on each get and turns a null result into a
   * NullPointerException with the given message instead of passing null on.
   */
  private static class ActivityLifecycleProvider implements Provider<LifecycleProvider<?>> {
    private final ActivityComponent activityComponent;

    ActivityLifecycleProvider(ActivityComponent activityComponent) {
      this.activityComponent = activityComponent;
    }

    @Override
    public LifecycleProvider<?> get() {
      return Preconditions.checkNotNull(
          activityComponent.lifecycle(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Uses the same pattern for the context: it is read on demand and a null value is rejected.
   */
  private static class ActivityContextProvider implements Provider<Context> {
    private final ActivityComponent activityComponent;

    ActivityContextProvider(ActivityComponent activityComponent) {
      this.activityComponent = activityComponent;
    }

    @Override
    public Context get() {
      return Preconditions.checkNotNull(
          activityComponent.context(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Uses the same pattern for the refer string, rejecting null on each get.
   */
  private static class ActivityReferProvider implements Provider<String> {
    private final ActivityComponent activityComponent;

    ActivityReferProvider(ActivityComponent activityComponent) {
      this.activityComponent = activityComponent;
    }

    @Override
    public String get() {
      return Preconditions.checkNotNull(
          activityComponent.refer(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
