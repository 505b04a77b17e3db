/*
 * Supplies CreateNoteService objects to the dependency graph: each get call takes a
 * CreateServiceImpl from serviceProvider and hands it to CreateNoteModule.provideNotesService,
 * whose result is returned. No instance is cached here, so sharing depends on the provider and the
 * module.
 */
package com.zaldanix.com.lvye.injection.module;

import com.zaldanix.com.lvye.service.CreateNoteService;
import com.zaldanix.com.lvye.service.impl.CreateServiceImpl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CreateNoteModule_ProvideNotesServiceFactory implements Factory<CreateNoteService> {
  private final CreateNoteModule module;

  /**
   * Yields the concrete CreateServiceImpl that the module exposes as a CreateNoteService.
   */
  private final Provider<CreateServiceImpl> serviceProvider;

  public CreateNoteModule_ProvideNotesServiceFactory(
      CreateNoteModule module, Provider<CreateServiceImpl> serviceProvider) {
    this.module = module;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public CreateNoteService get() {
    // If the module method returns null, this throws a NullPointerException with the message below
    // instead of returning null.
    return Preconditions.checkNotNull(
        module.provideNotesService(serviceProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Builds the factory from its two dependencies; equivalent to calling the constructor.
   */
  public static Factory<CreateNoteService> create(
      CreateNoteModule module, Provider<CreateServiceImpl> serviceProvider) {
    return new CreateNoteModule_ProvideNotesServiceFactory(module, serviceProvider);
  }
}
