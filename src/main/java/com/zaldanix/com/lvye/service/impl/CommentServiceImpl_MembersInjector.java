/*
 * Sets the repository field of a CommentServiceImpl from a stored CommentRepository provider. Only
 * the provider reference is kept when the object is built, and the provider's get() is called once
 * on each injectMembers call.
 */
package com.zaldanix.com.lvye.service.impl;

import com.zaldanix.com.lvye.data.repository.CommentRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CommentServiceImpl_MembersInjector
    implements MembersInjector<CommentServiceImpl> {
  private final Provider<CommentRepository> repositoryProvider;

  public CommentServiceImpl_MembersInjector(Provider<CommentRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<CommentServiceImpl> create(
      Provider<CommentRepository> repositoryProvider) {
    return new CommentServiceImpl_MembersInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(CommentServiceImpl instance) {
    // A null instance throws a NullPointerException before the provider is asked for anything.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.repository = repositoryProvider.get();
  }
}
