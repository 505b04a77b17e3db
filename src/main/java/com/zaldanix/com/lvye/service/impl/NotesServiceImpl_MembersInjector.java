/*
 * Sets the repository field of a NotesServiceImpl from a stored NotesRepository provider. The
 * provider is only kept at construction time, and injectMembers calls its get() once on every
 * call.
 */
package com.zaldanix.com.lvye.service.impl;

import com.zaldanix.com.lvye.data.repository.NotesRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NotesServiceImpl_MembersInjector implements MembersInjector<NotesServiceImpl> {
  private final Provider<NotesRepository> repositoryProvider;

  public NotesServiceImpl_MembersInjector(Provider<NotesRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<NotesServiceImpl> create(
      Provider<NotesRepository> repositoryProvider) {
    return new NotesServiceImpl_MembersInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(NotesServiceImpl instance) {
    // A null instance throws a NullPointerException before the provider is used.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.repository = repositoryProvider.get();
  }
}
