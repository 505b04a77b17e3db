/*
 * Sets the repository field of a CreateServiceImpl from a stored CreateNoteRepository provider.
 * Building the injector only keeps the provider, and each injectMembers call performs one get()
 * and assigns its result.
 */
package com.zaldanix.com.lvye.service.impl;

import com.zaldanix.com.lvye.data.repository.CreateNoteRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CreateServiceImpl_MembersInjector implements MembersInjector<CreateServiceImpl> {
  private final Provider<CreateNoteRepository> repositoryProvider;

  public CreateServiceImpl_MembersInjector(Provider<CreateNoteRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<CreateServiceImpl> create(
      Provider<CreateNoteRepository> repositoryProvider) {
    return new CreateServiceImpl_MembersInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(CreateServiceImpl instance) {
    // A null instance fails with a NullPointerException before the provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.repository = repositoryProvider.get();
  }
}
