/*
 * Dagger factory for CommentRepository: create() hands out one shared factory, but each get()
 * builds a new repository instance.
 */
package com.zaldanix.com.lvye.data.repository;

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
