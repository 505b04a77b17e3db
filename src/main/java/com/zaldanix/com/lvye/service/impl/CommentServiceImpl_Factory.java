/*
 * Produces CommentServiceImpl objects. get() constructs one with the no-argument constructor and
 * then runs the stored members injector on it, so every call yields a new, injected instance.
 */
package com.zaldanix.com.lvye.service.impl;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class CommentServiceImpl_Factory implements Factory<CommentServiceImpl> {
  private final MembersInjector<CommentServiceImpl> commentServiceImplMembersInjector;

  public CommentServiceImpl_Factory(
      MembersInjector<CommentServiceImpl> commentServiceImplMembersInjector) {
    this.commentServiceImplMembersInjector = commentServiceImplMembersInjector;
  }

  @Override
  public CommentServiceImpl get() {
    // Because injection follows construction, the constructor cannot rely on the repository field
    // being set.
    return MembersInjectors.injectMembers(
        commentServiceImplMembersInjector, new CommentServiceImpl());
  }

  /**
   * Static shortcut equal to the constructor; it only stores the injector.
   */
  public static Factory<CommentServiceImpl> create(
      MembersInjector<CommentServiceImpl> commentServiceImplMembersInjector) {
    return new CommentServiceImpl_Factory(commentServiceImplMembersInjector);
  }
}
