/*
 * Dagger factory for CreateNoteRepository: create() returns one shared factory, while each get()
 * builds a new repository instance.
 */
package com.zaldanix.com.lvye.data.repository;

import dagger.internal.Factory;

public final class CreateNoteRepository_Factory implements Factory<CreateNoteRepository> {
  private static final CreateNoteRepository_Factory INSTANCE = new CreateNoteRepository_Factory();

  @Override
  public CreateNoteRepository get() {  
    return new CreateNoteRepository();
  }

  public static Factory<CreateNoteRepository> create() {
    return INSTANCE;
  }
}
