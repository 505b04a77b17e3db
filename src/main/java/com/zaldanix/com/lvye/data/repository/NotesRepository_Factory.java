/*
 * Dagger factory for NotesRepository: create() hands out one shared factory, but each get() builds
 * a new repository instance.
 */
package com.zaldanix.com.lvye.data.repository;

import dagger.internal.Factory;

public final class NotesRepository_Factory implements Factory<NotesRepository> {
  private static final NotesRepository_Factory INSTANCE = new NotesRepository_Factory();

  @Override
  public NotesRepository get() {  
    return new NotesRepository();
  }

  public static Factory<NotesRepository> create() {
    return INSTANCE;
  }
}
