/*
 * Supplies a new CommentRepository on every get() call, while create() always returns the same
 * shared, stateless factory instance.
 */
package com.zaldanix.comment.data.respository;

import dagger.internal.Factory;

public final class CommentRepository_Factory implements Factory<CommentRepository> {
  private static final CommentRepository_Factory INSTANCE = new CommentRepository_Factory();

  @Override
  public CommentRepository get() {
    return new CommentRepository();
  }

  public static Factory<CommentRepository> create() {
    return INSTANCE;
  }
}
