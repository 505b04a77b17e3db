/*
 * Fills the injectable fields of an existing UserCenterPresenter from five providers. The
 * providers are a lifecycle provider, a Context, a refer string, a UserService and a FansService.
 * The constructor and create() only store these providers. Nothing is fetched until injectMembers
 * runs, which calls each provider's get() once per injection and writes the result into the
 * matching field of the given instance.
 */
package com.zaldanix.com.lvye.presenter;

import android.content.Context;

import com.green.usercenter.service.FansService;
import com.green.usercenter.service.UserService;
import com.trello.rxlifecycle3.LifecycleProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UserCenterPresenter_MembersInjector
    implements MembersInjector<UserCenterPresenter> {
  private final Provider<LifecycleProvider<?>> lifecycleProvider;

  private final Provider<Context> contextProvider;

  private final Provider<String> referProvider;

  private final Provider<UserService> userServiceProvider;

  private final Provider<FansService> fansServiceProvider;

  public UserCenterPresenter_MembersInjector(
      Provider<LifecycleProvider<?>> lifecycleProvider,
      Provider<Context> contextProvider,
      Provider<String> referProvider,
      Provider<UserService> userServiceProvider,
      Provider<FansService> fansServiceProvider) {
    this.lifecycleProvider = lifecycleProvider;
    this.contextProvider = contextProvider;
    this.referProvider = referProvider;
    this.userServiceProvider = userServiceProvider;
    this.fansServiceProvider = fansServiceProvider;
  }

  public static MembersInjector<UserCenterPresenter> create(
      Provider<LifecycleProvider<?>> lifecycleProvider,
      Provider<Context> contextProvider,
      Provider<String> referProvider,
      Provider<UserService> userServiceProvider,
      Provider<FansService> fansServiceProvider) {
    return new UserCenterPresenter_MembersInjector(
        lifecycleProvider, contextProvider, referProvider, userServiceProvider, fansServiceProvider);
  }

  @Override
  public void injectMembers(UserCenterPresenter instance) {
    // A null target fails with a NullPointerException before any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Assignments run in this fixed order. If a provider throws, the fields before it are already
    // set and the later ones keep their previous values.
    instance.lifecycleProvider = lifecycleProvider.get();
    instance.context = contextProvider.get();
    instance.refer = referProvider.get();
    instance.userService = userServiceProvider.get();
    instance.fansService = fansServiceProvider.get();
  }
}
