/*
 * Fills the repository field of an already constructed ToolsServiceImpl from a Provider, so the
 * field is set after construction rather than through a constructor. ToolsServiceImpl_Factory
 * calls injectMembers on each new instance it creates.
 */
package com.zaldanix.toolssdk.service.impl;

import com.zaldanix.toolssdk.data.respository.ToolsRepository;

import dagger.MembersInjector;

import java.util.Objects;

import javax.inject.Provider;

public final class ToolsServiceImpl_MembersInjector implements MembersInjector<ToolsServiceImpl> {
  private final Provider<ToolsRepository> repositoryProvider;

  public ToolsServiceImpl_MembersInjector(Provider<ToolsRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<ToolsServiceImpl> create(
      Provider<ToolsRepository> repositoryProvider) {
    return new ToolsServiceImpl_MembersInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(ToolsServiceImpl instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is asked again on every injection, so whether instances share one repository
    // depends on how that provider is scoped.
    instance.repository = repositoryProvider.get();
  }
}
