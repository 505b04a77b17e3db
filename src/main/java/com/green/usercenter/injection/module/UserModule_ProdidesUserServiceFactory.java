/*
 * Lets Dagger obtain a UserService by having the module's prodidesUserService turn a
 * UserServiceImpl into the interface type.
 */
package com.green.usercenter.injection.module;

import com.green.usercenter.service.UserService;
import com.green.usercenter.service.impl.UserServiceImpl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class UserModule_ProdidesUserServiceFactory implements Factory<UserService> {
  private final UserModule module;

  private final Provider<UserServiceImpl> serviceProvider;

  public UserModule_ProdidesUserServiceFactory(UserModule module,
      Provider<UserServiceImpl> serviceProvider) {
    this.module = module;
    this.serviceProvider = serviceProvider;
  }

  /**
   * Each call first pulls a UserServiceImpl from serviceProvider, then passes it to the module; a
   * null result throws NullPointerException instead of being injected.
   */
  @Override
  public UserService get() {
    return Preconditions.checkNotNull(
        module.prodidesUserService(serviceProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Returns a new factory on every call, holding the given module and provider references.
   */
  public static Factory<UserService> create(UserModule module,
      Provider<UserServiceImpl> serviceProvider) {
    return new UserModule_ProdidesUserServiceFactory(module, serviceProvider);
  }
}
