/*
 * Supplies NotesService objects to the dependency graph: each get call obtains a NotesServiceImpl
 * from serviceProvider and runs it through NotesModule.provideNotesService. Nothing is kept
 * between calls, so whether instances are shared rests on the provider and the module.
 */
package com.zaldanix.com.lvye.injection.module;

import com.zaldanix.com.lvye.service.NotesService;
import com.zaldanix.com.lvye.service.impl.NotesServiceImpl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NotesModule_ProvideNotesServiceFactory implements Factory<NotesService> {
  private final NotesModule module;

  /**
   * Yields the concrete NotesServiceImpl that the module exposes as a NotesService.
   */
  private final Provider<NotesServiceImpl> serviceProvider;

  public NotesModule_ProvideNotesServiceFactory(
      NotesModule module, Provider<NotesServiceImpl> serviceProvider) {
    this.module = module;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public NotesService get() {
    // A null from the module method fails here with a NullPointerException and the message below.
    return Preconditions.checkNotNull(
        module.provideNotesService(serviceProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<NotesService> create(
      NotesModule module, Provider<NotesServiceImpl> serviceProvider) {
    return new NotesModule_ProvideNotesServiceFactory(module, serviceProvider);
  }
}
