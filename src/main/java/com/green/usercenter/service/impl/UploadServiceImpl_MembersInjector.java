/*
 * Sets the repository field of an existing UploadServiceImpl from an UploadRepository provider
 * held since construction; create is a static shortcut for the constructor.
 */
package com.green.usercenter.service.impl;

import com.green.usercenter.data.respository.UploadRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UploadServiceImpl_MembersInjector implements MembersInjector<UploadServiceImpl> {
  private final Provider<UploadRepository> repositoryProvider;

  public UploadServiceImpl_MembersInjector(Provider<UploadRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<UploadServiceImpl> create(Provider<UploadRepository> repositoryProvider) {
    return new UploadServiceImpl_MembersInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(UploadServiceImpl instance) {
    // A null target is refused with NullPointerException, so the provider is never called when
    // there is nothing to fill.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.repository = repositoryProvider.get();
  }
}
