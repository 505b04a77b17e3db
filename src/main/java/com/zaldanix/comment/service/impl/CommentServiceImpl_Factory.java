/*
 * Creates a CommentServiceImpl through its no-argument constructor on each get() and passes it
 * through the given members injector, so callers receive an instance whose injected fields are
 * already set.
 */
package com.zaldanix.comment.service.impl;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class CommentServiceImpl_Factory implements Factory<CommentServiceImpl> {
  /**
   * Held for the factory's whole life and reused by every get() call.
   */
  private final MembersInjector<CommentServiceImpl> commentServiceImplMembersInjector;

  public CommentServiceImpl_Factory(
      MembersInjector<CommentServiceImpl> commentServiceImplMembersInjector) {
    this.commentServiceImplMembersInjector = commentServiceImplMembersInjector;
  }

  @Override
  public CommentServiceImpl get() {
    return MembersInjectors.injectMembers(
        commentServiceImplMembersInjector, new CommentServiceImpl());
  }

  public static Factory<CommentServiceImpl> create(
      MembersInjector<CommentServiceImpl> commentServiceImplMembersInjector) {
    return new CommentServiceImpl_Factory(commentServiceImplMembersInjector);
  }
}
