/*
 * Connects a ToolsSdkActivity to its presenter. The lifecycle, context and refer values come from
 * a parent ActivityComponent, and the tools service comes from ToolsModule. build needs an
 * ActivityComponent; the constructor then runs initialize once to link the providers and injectors
 * together. No value is cached, so every inject call builds a new presenter and fetches each value
 * again.
 */
package com.zaldanix.toolssdk.injection.component;

import android.content.Context;

import com.green.baselibrary.injection.component.ActivityComponent;
import com.zaldanix.toolssdk.ToolsSdkActivity;
import com.zaldanix.toolssdk.ToolsSdkActivity_MembersInjector;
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

public final class DaggerToolsComponent implements ToolsComponent {
  /**
   * These three adapt the parent ActivityComponent. Each get call asks the parent again instead of
   * reusing an earlier result.
   */
  private Provider<LifecycleProvider<?>> lifecycleProvider;

  private Provider<Context> contextProvider;

  private Provider<String> referProvider;

  private MembersInjector<ToolsPresenter> toolsPresenterMembersInjector;

  private MembersInjector<ToolsServiceImpl> toolsServiceImplMembersInjector;

  private Provider<ToolsServiceImpl> toolsServiceImplProvider;

  private Provider<ToolsService> provideToolsServiceProvider;

  private MembersInjector<ToolsSdkActivity> toolsSdkActivityMembersInjector;

  private Provider<ToolsPresenter> toolsPresenterProvider;

  private DaggerToolsComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * The order of these steps matters. Each create call keeps the objects it receives at that
   * moment, so every field has to be assigned before the line that passes it on. Moving a line
   * earlier would pass a null down the chain.
   */
  private void initialize(final Builder builder) {

    this.lifecycleProvider =
        new com_green_baselibrary_injection_component_ActivityComponent_lifecycle(
            builder.activityComponent);

    this.contextProvider =
        new com_green_baselibrary_injection_component_ActivityComponent_context(
            builder.activityComponent);

    this.referProvider =
        new com_green_baselibrary_injection_component_ActivityComponent_refer(
            builder.activityComponent);

    this.toolsServiceImplMembersInjector =
        ToolsServiceImpl_MembersInjector.create(ToolsRepository_Factory.create());

    this.toolsServiceImplProvider =
        ToolsServiceImpl_Factory.create(toolsServiceImplMembersInjector);

    // builder.toolsModule is never null here, because build puts in a default module when none was
    // set.
    this.provideToolsServiceProvider =
        ToolsModule_ProvideToolsServiceFactory.create(
            builder.toolsModule, toolsServiceImplProvider);

    // Only providers are passed in, so nothing is fetched now. The values are read each time a
    // presenter is injected.
    this.toolsPresenterMembersInjector =
        ToolsPresenter_MembersInjector.create(
            lifecycleProvider,
            contextProvider,
            referProvider,
            provideToolsServiceProvider);

    this.toolsPresenterProvider =
        ToolsPresenter_Factory.create(toolsPresenterMembersInjector);

    this.toolsSdkActivityMembersInjector =
        ToolsSdkActivity_MembersInjector.create(toolsPresenterProvider);
  }

  /**
   * Trace: the activity injector asks toolsPresenterProvider for a presenter, the factory builds a
   * new ToolsPresenter, and the presenter injector fills it from the parent component and the
   * module factory. The result is stored in mPresenter.
   */
  @Override
  public void inject(ToolsSdkActivity toolsSdkActivity) {
    toolsSdkActivityMembersInjector.injectMembers(toolsSdkActivity);
  }

  /**
   * Wraps the parent's lifecycle() method as a Provider. A null result throws a
   * NullPointerException with the message below, so the presenter never receives null.
   */
  private static class com_green_baselibrary_injection_component_ActivityComponent_lifecycle
      implements Provider<LifecycleProvider<?>> {
    private final ActivityComponent activityComponent;

    com_green_baselibrary_injection_component_ActivityComponent_lifecycle(
        ActivityComponent activityComponent) {
      this.activityComponent = activityComponent;
    }

    @Override
    public LifecycleProvider<?> get() {
      return Preconditions.checkNotNull(
          activityComponent.lifecycle(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Same wrapper for context(): it is called on every get, and a null result is rejected.
   */
  private static class com_green_baselibrary_injection_component_ActivityComponent_context
      implements Provider<Context> {
    private final ActivityComponent activityComponent;

    com_green_baselibrary_injection_component_ActivityComponent_context(
        ActivityComponent activityComponent) {
      this.activityComponent = activityComponent;
    }

    @Override
    public Context get() {
      return Preconditions.checkNotNull(
          activityComponent.context(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Same wrapper for refer(): only a null result is rejected.
   */
  private static class com_green_baselibrary_injection_component_ActivityComponent_refer
      implements Provider<String> {
    private final ActivityComponent activityComponent;

    com_green_baselibrary_injection_component_ActivityComponent_refer(
        ActivityComponent activityComponent) {
      this.activityComponent = activityComponent;
    }

    @Override
    public String get() {
      return Preconditions.checkNotNull(
          activityComponent.refer(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Setters can be called in any order and more than once; the last value set is the one used.
   */
  public static final class Builder {
    private ToolsModule toolsModule;

    private ActivityComponent activityComponent;

    private Builder() {}

    /**
     * A missing ToolsModule is replaced by a new default one. A missing ActivityComponent throws
     * IllegalStateException naming that type, because lifecycle, context and refer have no other
     * source.
     */
    public ToolsComponent build() {
      if (toolsModule == null) {
        this.toolsModule = new ToolsModule();
      }
      if (activityComponent == null) {
        throw new IllegalStateException(ActivityComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerToolsComponent(this);
    }

    public Builder toolsModule(ToolsModule toolsModule) {
      // Passing null here throws at once; build does not fall back to the default module in that
      // case.
      this.toolsModule = Preconditions.checkNotNull(toolsModule);
      return this;
    }

    public Builder activityComponent(ActivityComponent activityComponent) {
      this.activityComponent = Preconditions.checkNotNull(activityComponent);
      return this;
    }
  }
}
