/*
 * Wires MainVideoActivity to a VideoInfoPresenter by building a graph of Dagger providers and
 * injectors once, when the component is created. A Builder collects the two modules and the
 * required ActivityComponent, and build() hands them to the private constructor, which runs
 * initialize. initialize builds the graph in dependency order: adapters reading lifecycle, context
 * and refer from the ActivityComponent, then the video and fans service chains, then the
 * presenter, and finally the activity injector used by inject(). Values are only fetched when
 * inject() runs.
 */
package com.green.videosdk.injection.component;

import android.content.Context;

import com.green.baselibrary.injection.component.ActivityComponent;
import com.green.usercenter.data.respository.FansRepository_Factory;
import com.green.usercenter.injection.module.FansModule;
import com.green.usercenter.injection.module.FansModule_ProvideFansServiceFactory;
import com.green.usercenter.service.FansService;
import com.green.usercenter.service.impl.FansServiceImpl;
import com.green.usercenter.service.impl.FansServiceImpl_Factory;
import com.green.usercenter.service.impl.FansServiceImpl_MembersInjector;
import com.green.videosdk.data.respository.VideoInfoRepository_Factory;
import com.green.videosdk.injection.module.VideoInfoModule;
import com.green.videosdk.injection.module.VideoInfoModule_ProvideVideosServiceFactory;
import com.green.videosdk.presenter.VideoInfoPresenter;
import com.green.videosdk.presenter.VideoInfoPresenter_Factory;
import com.green.videosdk.presenter.VideoInfoPresenter_MembersInjector;
import com.green.videosdk.service.VideoInfoService;
import com.green.videosdk.service.impl.VideoInfoServiceImpl;
import com.green.videosdk.service.impl.VideoInfoServiceImpl_Factory;
import com.green.videosdk.service.impl.VideoInfoServiceImpl_MembersInjector;
import com.green.videosdk.ui.MainVideoActivity;
import com.green.videosdk.ui.MainVideoActivity_MembersInjector;
import com.trello.rxlifecycle3.LifecycleProvider;

import dagger.MembersInjector;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerVideoInfoComponent implements VideoInfoComponent {
  /**
   * Wraps the ActivityComponent, which is read again on each get(); the next two fields do the
   * same for context and refer.
   */
  private Provider<LifecycleProvider<?>> lifecycleProvider;

  private Provider<Context> contextProvider;

  private Provider<String> referProvider;

  /**
   * Each field from here down is set once in initialize and depends on fields assigned before it,
   * so the order of assignment matters.
   */
  private MembersInjector<VideoInfoServiceImpl> videoInfoServiceImplMembersInjector;

  private Provider<VideoInfoServiceImpl> videoInfoServiceImplProvider;

  private Provider<VideoInfoService> provideVideosServiceProvider;

  private MembersInjector<FansServiceImpl> fansServiceImplMembersInjector;

  private Provider<FansServiceImpl> fansServiceImplProvider;

  private Provider<FansService> provideFansServiceProvider;

  private MembersInjector<VideoInfoPresenter> videoInfoPresenterMembersInjector;

  private Provider<VideoInfoPresenter> videoInfoPresenterProvider;

  private MembersInjector<MainVideoActivity> mainVideoActivityMembersInjector;

  private DaggerVideoInfoComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // The three adapters keep the ActivityComponent reference and call it lazily; build()
    // guarantees the reference is non-null.
    this.lifecycleProvider = new ActivityLifecycleProvider(builder.activityComponent);
    this.contextProvider = new ActivityContextProvider(builder.activityComponent);
    this.referProvider = new ActivityReferProvider(builder.activityComponent);
    // Video service chain: the repository factory feeds the service injector, then the service
    // factory, then the module method that exposes the service as VideoInfoService.
    this.videoInfoServiceImplMembersInjector =
        VideoInfoServiceImpl_MembersInjector.create(VideoInfoRepository_Factory.create());
    this.videoInfoServiceImplProvider =
        VideoInfoServiceImpl_Factory.create(videoInfoServiceImplMembersInjector);
    this.provideVideosServiceProvider =
        VideoInfoModule_ProvideVideosServiceFactory.create(
            builder.videoInfoModule, videoInfoServiceImplProvider);
    // The fans service chain follows the same pattern with FansRepository and FansModule.
    this.fansServiceImplMembersInjector =
        FansServiceImpl_MembersInjector.create(FansRepository_Factory.create());
    this.fansServiceImplProvider =
        FansServiceImpl_Factory.create(fansServiceImplMembersInjector);
    this.provideFansServiceProvider =
        FansModule_ProvideFansServiceFactory.create(builder.fansModule, fansServiceImplProvider);
    // The presenter injector receives five providers, so it must come after both service chains
    // and the three adapters; earlier, it would capture null fields.
    this.videoInfoPresenterMembersInjector =
        VideoInfoPresenter_MembersInjector.create(
            lifecycleProvider,
            contextProvider,
            referProvider,
            provideVideosServiceProvider,
            provideFansServiceProvider);
    this.videoInfoPresenterProvider =
        VideoInfoPresenter_Factory.create(videoInfoPresenterMembersInjector);
    // Last link: on each injection, the activity injector pulls a presenter from
    // videoInfoPresenterProvider.
    this.mainVideoActivityMembersInjector =
        MainVideoActivity_MembersInjector.create(videoInfoPresenterProvider);
  }

  @Override
  public void inject(MainVideoActivity activity) {
    // Delegates to the injector assembled last in initialize; the private constructor ensures that
    // initialize has run before any inject call.
    mainVideoActivityMembersInjector.injectMembers(activity);
  }

  /**
   * Collects the component's inputs: setters reject null, and unset modules are replaced with new
   * default instances at build time.
   */
  public static final class Builder {
    private VideoInfoModule videoInfoModule;

    private FansModule fansModule;

    private ActivityComponent activityComponent;

    private Builder() {}

    public VideoInfoComponent build() {
      // A default module is constructed only when none was supplied, so a module passed to the
      // setter is used as it is.
      if (videoInfoModule == null) {
        this.videoInfoModule = new VideoInfoModule();
      }
      if (fansModule == null) {
        this.fansModule = new FansModule();
      }
      // ActivityComponent has no default, so building without it throws IllegalStateException
      // naming the missing type.
      if (activityComponent == null) {
        throw new IllegalStateException(
            ActivityComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerVideoInfoComponent(this);
    }

    public Builder videoInfoModule(VideoInfoModule videoInfoModule) {
      this.videoInfoModule = Preconditions.checkNotNull(videoInfoModule);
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
   * Adapts ActivityComponent.lifecycle() to a Provider, querying the component on every get()
   * rather than caching the result.
   */
  private static class ActivityLifecycleProvider implements Provider<LifecycleProvider<?>> {
    private final ActivityComponent activityComponent;

    ActivityLifecycleProvider(ActivityComponent activityComponent) {
      this.activityComponent = activityComponent;
    }

    @Override
    public LifecycleProvider<?> get() {
      // A null from the component becomes a NullPointerException with this message instead of
      // reaching the presenter.
      return Preconditions.checkNotNull(
          activityComponent.lifecycle(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Uses the same adapter pattern for context(), with the same null check.
   */
  private static class ActivityContextProvider implements Provider<Context> {
    private final ActivityComponent activityComponent;

    ActivityContextProvider(ActivityComponent activityComponent) {
      this.activityComponent = activityComponent;
    }

    @Override
    public Context get() {
      return Preconditions.checkNotNull(
          activityComponent.context(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class ActivityReferProvider implements Provider<String> {
    private final ActivityComponent activityComponent;

    ActivityReferProvider(ActivityComponent activityComponent) {
      this.activityComponent = activityComponent;
    }

    @Override
    public String get() {
      return Preconditions.checkNotNull(
          activityComponent.refer(),
          "Cannot return null from a non-@Nullable component method");
    }
  }
}
