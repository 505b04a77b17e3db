/*
 * Supplies CommentPresenter instances to a Dagger graph: create wraps one members injector in a
 * factory, and each get call builds a presenter with its no-argument constructor and then runs
 * that same injector on it.
 */
package com.zaldanix.comment.presenter;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

/**
 * Each get() returns a new CommentPresenter whose fields the members injector fills before it
 * is returned.
 */
public final class CommentPresenter_Factory implements Factory<CommentPresenter> {
  /**
   * Kept for the life of the factory and reused by every get call; it is the factory's only state.
   */
  private final MembersInjector<CommentPresenter> commentPresenterMembersInjector;

  public CommentPresenter_Factory(
      MembersInjector<CommentPresenter> commentPresenterMembersInjector) {
    this.commentPresenterMembersInjector = commentPresenterMembersInjector;
  }

  @Override
  public CommentPresenter get() {
    // The presenter is built first and injected second, so its constructor runs before any
    // injected field is set and cannot use them.
    return MembersInjectors.injectMembers(
        commentPresenterMembersInjector, new CommentPresenter());
  }

  public static Factory<CommentPresenter> create(
      MembersInjector<CommentPresenter> commentPresenterMembersInjector) {
    return new CommentPresenter_Factory(commentPresenterMembersInjector);
  }
}
