/*
 * Sets the repository field of an existing FansServiceImpl from a FansRepository provider supplied
 * at construction, normally through create.
 */
package com.green.usercenter.service.impl;

import com.green.usercenter.data.respository.FansRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FansServiceImpl_MembersInjector implements MembersInjector<FansServiceImpl> {
  private final Provider<FansRepository> repositoryProvider;

  public FansServiceImpl_MembersInjector(Provider<FansRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<FansServiceImpl> create(Provider<FansRepository> repositoryProvider) {
    return new FansServiceImpl_MembersInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(FansServiceImpl instance) {
    // A null target raises NullPointerException before the provider is asked for a repository.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // One repository is fetched per injection, so whether services share a repository depends on
    // the provider.
    instance.repository = repositoryProvider.get();
  }
}
