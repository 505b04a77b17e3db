/*
 * Turns ToolsModule's provideToolsService method into a Factory. Each get call asks the provider
 * for a ToolsServiceImpl, passes it to the module, and returns the result as a ToolsService.
 */
package com.zaldanix.toolssdk.injection.module;

import com.zaldanix.toolssdk.service.ToolsService;
import com.zaldanix.toolssdk.service.impl.ToolsServiceImpl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ToolsModule_ProvideToolsServiceFactory implements Factory<ToolsService> {
  private final ToolsModule module;

  private final Provider<ToolsServiceImpl> serviceProvider;

  public ToolsModule_ProvideToolsServiceFactory(
      ToolsModule module, Provider<ToolsServiceImpl> serviceProvider) {
    this.module = module;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public ToolsService get() {
    // If the module returns null, a NullPointerException with this message is thrown, so callers
    // never receive null from get.
    return Preconditions.checkNotNull(
        module.provideToolsService(serviceProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ToolsService> create(
      ToolsModule module, Provider<ToolsServiceImpl> serviceProvider) {
    return new ToolsModule_ProvideToolsServiceFactory(module, serviceProvider);
  }
}
