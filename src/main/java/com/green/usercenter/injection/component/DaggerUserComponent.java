/*
 * Builds the object graph that fills a UserEditActivity's injected members with a
 * UserInfoPresenter and what it depends on. A Builder collects a required ActivityComponent and an
 * optional UserModule, and the private constructor then runs initialize once. initialize chains
 * providers from the ActivityComponent's lifecycle, context and refer values, through the
 * repository, UserServiceImpl and the module-provided UserService, up to the presenter and the
 * activity's members injector. These providers are kept in fields and reused by every inject call.
 * Nothing in initialize wraps a provider in a cache, so each injection asks the chain again.
 */
package com.green.usercenter.injection.component;

import android.content.Context;

import com.green.baselibrary.injection.component.ActivityComponent;
import com.green.usercenter.data.respository.UserRepository_Factory;
import com.green.usercenter.injection.module.UploadModule;
import com.green.usercenter.injection.module.UserModule;
import com.green.usercenter.injection.module.UserModule_ProdidesUserServiceFactory;
import com.green.usercenter.presenter.UserInfoPresenter;
import com.green.usercenter.presenter.UserInfoPresenter_Factory;
import com.green.usercenter.presenter.UserInfoPresenter_MembersInjector;
import com.green.usercenter.service.UserService;
import com.green.usercenter.service.impl.UserServiceImpl;
import com.green.usercenter.service.impl.UserServiceImpl_Factory;
import com.green.usercenter.service.impl.UserServiceImpl_MembersInjector;
import com.green.usercenter.ui.activity.UserEditActivity;
import com.green.usercenter.ui.activity.UserEditActivity_MembersInjector;
import com.trello.rxlifecycle3.LifecycleProvider;

import dagger.MembersInjector;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerUserComponent implements UserComponent {
  /**
   * The three ActivityComponent-backed providers read their values when get() is called, not when
   * the graph is built.
   */
  private Provider<LifecycleProvider<?>> lifecycleProvider;

  private Provider<Context> contextProvider;

  private Provider<String> referProvider;

  /**
   * Consumers see this concrete service only as UserService, through prodidesUserServiceProvider.
   */
  private Provider<UserServiceImpl> userServiceImplProvider;

  private Provider<UserService> prodidesUserServiceProvider;

  private MembersInjector<UserInfoPresenter> userInfoPresenterMembersInjector;

  private Provider<UserInfoPresenter> userInfoPresenterProvider;

  private MembersInjector<UserEditActivity> userEditActivityMembersInjector;

  private MembersInjector<UserServiceImpl> userServiceImplMembersInjector;

  /**
   * Private, so a graph is only made through Builder.build(), which has already checked that
   * activityComponent is set.
   */
  private DaggerUserComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Steps run in dependency order: each create call receives fields assigned above it, so moving a
   * line earlier would hand a null provider to a factory.
   */
  private void initialize(final Builder builder) {
    this.lifecycleProvider = new ActivityComponentLifecycleProvider(builder.activityComponent);
    this.contextProvider = new ActivityComponentContextProvider(builder.activityComponent);
    this.referProvider = new ActivityComponentReferProvider(builder.activityComponent);
    // UserServiceImpl gets its repository by member injection, so its factory is handed this
    // members injector instead of a repository provider.
    this.userServiceImplMembersInjector = UserServiceImpl_MembersInjector.create(UserRepository_Factory.create());
    this.userServiceImplProvider = UserServiceImpl_Factory.create(userServiceImplMembersInjector);
    // Binds UserService to UserServiceImpl through the module's provides method, using the module
    // instance settled in Builder.build().
    this.prodidesUserServiceProvider = UserModule_ProdidesUserServiceFactory.create(builder.userModule, userServiceImplProvider);
    this.userInfoPresenterMembersInjector = UserInfoPresenter_MembersInjector.create(lifecycleProvider, contextProvider, referProvider, prodidesUserServiceProvider);
    this.userInfoPresenterProvider = UserInfoPresenter_Factory.create(userInfoPresenterMembersInjector);
    this.userEditActivityMembersInjector = UserEditActivity_MembersInjector.create(userInfoPresenterProvider);
  }

  /**
   * The presenter injected into the activity comes from userInfoPresenterProvider, which builds on
   * the whole chain set up in initialize.
   */
  @Override
  public void inject(UserEditActivity activity) {
    userEditActivityMembersInjector.injectMembers(activity);
  }

  public static final class Builder {
    private UserModule userModule;

    private ActivityComponent activityComponent;

    private Builder() {
    }

    /**
     * userModule falls back to a default instance, but activityComponent has none, so build()
     * throws IllegalStateException until activityComponent(...) has been called.
     */
    public UserComponent build() {
      if (userModule == null) {
        this.userModule = new UserModule();
      }
      if (activityComponent == null) {
        throw new IllegalStateException(ActivityComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerUserComponent(this);
    }

    public Builder userModule(UserModule userModule) {
      this.userModule = Preconditions.checkNotNull(userModule);
      return this;
    }

    @Deprecated
    public Builder uploadModule(UploadModule uploadModule) {
      Preconditions.checkNotNull(uploadModule);
      return this;
    }

    /**
     * A null argument is rejected right here with NullPointerException from
     * Preconditions.checkNotNull.
     */
    public Builder activityComponent(ActivityComponent activityComponent) {
      this.activityComponent = Preconditions.checkNotNull(activityComponent);
      return this;
    }
  }

  /**
   * Turns the component's lifecycle() method into a Provider; get() calls it on each request and
   * throws NullPointerException on a null result.
   */
  private static class ActivityComponentLifecycleProvider implements Provider<LifecycleProvider<?>> {
    private final ActivityComponent activityComponent;

    ActivityComponentLifecycleProvider(ActivityComponent activityComponent) {
      this.activityComponent = activityComponent;
    }

    @Override
    public LifecycleProvider<?> get() {
      return Preconditions.checkNotNull(activityComponent.lifecycle(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Same adapter for context(): read on each get(), with null rejected.
   */
  private static class ActivityComponentContextProvider implements Provider<Context> {
    private final ActivityComponent activityComponent;

    ActivityComponentContextProvider(ActivityComponent activityComponent) {
      this.activityComponent = activityComponent;
    }

    @Override
    public Context get() {
      return Preconditions.checkNotNull(activityComponent.context(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Same adapter for refer(), supplying the presenter's String value from the ActivityComponent on
   * each get().
   */
  private static class ActivityComponentReferProvider implements Provider<String> {
    private final ActivityComponent activityComponent;

    ActivityComponentReferProvider(ActivityComponent activityComponent) {
      this.activityComponent = activityComponent;
    }

    @Override
    public String get() {
      return Preconditions.checkNotNull(activityComponent.refer(),
          "Cannot return null from a non-@Nullable component method");
    }
  }
}
