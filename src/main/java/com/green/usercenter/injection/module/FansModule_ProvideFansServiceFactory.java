/*
 * Lets Dagger obtain a FansService by having the module's provideFansService turn a
 * FansServiceImpl into the interface type.
 */
package com.green.usercenter.injection.module;

import com.green.usercenter.service.FansService;
import com.green.usercenter.service.impl.FansServiceImpl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FansModule_ProvideFansServiceFactory implements Factory<FansService> {
  private final FansModule module;

  private final Provider<FansServiceImpl> serviceProvider;

  public FansModule_ProvideFansServiceFactory(FansModule module,
      Provider<FansServiceImpl> serviceProvider) {
    this.module = module;
    this.serviceProvider = serviceProvider;
  }

  /**
   * Each call first pulls a FansServiceImpl from serviceProvider, then passes it to the module; a
   * null result throws NullPointerException instead of being injected.
   */
  @Override
  public FansService get() {
    return Preconditions.checkNotNull(
        module.provideFansService(serviceProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Returns a new factory on every call, holding the given module and provider references.
   */
  public static Factory<FansService> create(FansModule module,
      Provider<FansServiceImpl> serviceProvider) {
    return new FansModule_ProvideFansServiceFactory(module, serviceProvider);
  }
}
