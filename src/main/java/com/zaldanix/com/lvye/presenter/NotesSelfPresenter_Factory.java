/*
 * Builds NotesSelfPresenter objects by calling the no-argument constructor and then running the
 * members injector, so each get call returns a new presenter with its fields already filled.
 */
package com.zaldanix.com.lvye.presenter;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class NotesSelfPresenter_Factory implements Factory<NotesSelfPresenter> {
  private final MembersInjector<NotesSelfPresenter> notesSelfPresenterMembersInjector;

  public NotesSelfPresenter_Factory(
      MembersInjector<NotesSelfPresenter> notesSelfPresenterMembersInjector) {
    this.notesSelfPresenterMembersInjector = notesSelfPresenterMembersInjector;
  }

  @Override
  public NotesSelfPresenter get() {
    // The helper injects into the fresh object and returns that same object; anything done in the
    // constructor happens before the fields are set.
    return MembersInjectors.injectMembers(
        notesSelfPresenterMembersInjector, new NotesSelfPresenter());
  }

  /**
   * Static form of the constructor; both take the same injector.
   */
  public static Factory<NotesSelfPresenter> create(
      MembersInjector<NotesSelfPresenter> notesSelfPresenterMembersInjector) {
    return new NotesSelfPresenter_Factory(notesSelfPresenterMembersInjector);
  }
}
