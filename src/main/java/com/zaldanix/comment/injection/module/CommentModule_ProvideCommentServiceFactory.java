/*
 * Adapts CommentModule.provideCommentService into a Provider. Each get() first obtains a
 * CommentServiceImpl from serviceProvider, passes it to the module, and returns the module's
 * result as a CommentService.
 */
package com.zaldanix.comment.injection.module;

import com.zaldanix.comment.service.CommentService;
import com.zaldanix.comment.service.impl.CommentServiceImpl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CommentModule_ProvideCommentServiceFactory
    implements Factory<CommentService> {
  private final CommentModule module;

  private final Provider<CommentServiceImpl> serviceProvider;

  public CommentModule_ProvideCommentServiceFactory(
      CommentModule module, Provider<CommentServiceImpl> serviceProvider) {
    this.module = module;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public CommentService get() {
    // If the module returns null, this throws NullPointerException with the message below instead
    // of passing null to the caller.
    return Preconditions.checkNotNull(
        module.provideCommentService(serviceProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CommentService> create(
      CommentModule module, Provider<CommentServiceImpl> serviceProvider) {
    return new CommentModule_ProvideCommentServiceFactory(module, serviceProvider);
  }
}
