/*
 * Supplies CommentService objects to the dependency graph: each get call asks serviceProvider for
 * a CommentServiceImpl and passes it through CommentModule.provideCommentService. Nothing is
 * cached here, so whether callers share one instance is decided by the provider and the module.
 */
package com.zaldanix.com.lvye.injection.module;

import com.zaldanix.com.lvye.service.CommentService;
import com.zaldanix.com.lvye.service.impl.CommentServiceImpl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CommentModule_ProvideCommentServiceFactory implements Factory<CommentService> {
  private final CommentModule module;

  /**
   * Yields the concrete implementation that the module turns into the CommentService interface
   * type.
   */
  private final Provider<CommentServiceImpl> serviceProvider;

  public CommentModule_ProvideCommentServiceFactory(
      CommentModule module, Provider<CommentServiceImpl> serviceProvider) {
    this.module = module;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public CommentService get() {
    // A null from the module method stops here with a NullPointerException carrying this message,
    // instead of reaching an injected field.
    return Preconditions.checkNotNull(
        module.provideCommentService(serviceProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static entry point that wires the module and provider into a new factory; it does the same as
   * the constructor.
   */
  public static Factory<CommentService> create(
      CommentModule module, Provider<CommentServiceImpl> serviceProvider) {
    return new CommentModule_ProvideCommentServiceFactory(module, serviceProvider);
  }
}
