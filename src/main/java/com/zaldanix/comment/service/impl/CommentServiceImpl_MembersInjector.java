/*
 * Sets the repository field of an existing CommentServiceImpl by asking the stored provider on
 * each injectMembers call.
 */
package com.zaldanix.comment.service.impl;

import com.zaldanix.comment.data.respository.CommentRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CommentServiceImpl_MembersInjector
    implements MembersInjector<CommentServiceImpl> {
  private final Provider<CommentRepository> repositoryProvider;

  public CommentServiceImpl_MembersInjector(
      Provider<CommentRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<CommentServiceImpl> create(
      Provider<CommentRepository> repositoryProvider) {
    return new CommentServiceImpl_MembersInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(CommentServiceImpl instance) {
    // A null target throws NullPointerException, so the provider is never asked for a repository
    // that would have nowhere to go.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    } else {
      // When this injector is paired with CommentRepository_Factory, as the component does, each
      // service receives its own new repository.
      instance.repository = repositoryProvider.get();
    }
  }
}
