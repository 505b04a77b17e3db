/*
 * Fills the injectable fields of an existing LoginPresenter from four providers: lifecycle,
 * context, refer and user service. The providers are fixed at construction, usually through
 * create. Each injectMembers call asks every provider for one value, so whether presenters share
 * objects depends on what the providers return.
 */
package com.green.usercenter.presenter;

import android.content.Context;

import com.green.usercenter.service.UserService;
import com.trello.rxlifecycle3.LifecycleProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoginPresenter_MembersInjector implements MembersInjector<LoginPresenter> {
  private final Provider<LifecycleProvider<?>> lifecycleProvider;
  private final Provider<Context> contextProvider;
  private final Provider<String> referProvider;
  private final Provider<UserService> userServiceProvider;

  public LoginPresenter_MembersInjector(
      Provider<LifecycleProvider<?>> lifecycleProvider,
      Provider<Context> contextProvider,
      Provider<String> referProvider,
      Provider<UserService> userServiceProvider) {
    this.lifecycleProvider = lifecycleProvider;
    this.contextProvider = contextProvider;
    this.referProvider = referProvider;
    this.userServiceProvider = userServiceProvider;
  }

  public static MembersInjector<LoginPresenter> create(
      Provider<LifecycleProvider<?>> lifecycleProvider,
      Provider<Context> contextProvider,
      Provider<String> referProvider,
      Provider<UserService> userServiceProvider) {
    return new LoginPresenter_MembersInjector(
        lifecycleProvider, contextProvider, referProvider, userServiceProvider);
  }

  @Override
  public void injectMembers(LoginPresenter instance) {
    // A null target fails fast with NullPointerException before any provider is queried.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are written directly, so they must be visible within this package, and they are
    // assigned in the order shown.
    instance.lifecycleProvider = lifecycleProvider.get();
    instance.context = contextProvider.get();
    instance.refer = referProvider.get();
    instance.userService = userServiceProvider.get();
  }
}
