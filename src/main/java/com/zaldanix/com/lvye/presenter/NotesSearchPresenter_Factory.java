/*
 * Builds NotesSearchPresenter objects by calling the no-argument constructor and then running the
 * members injector, so each get call returns a new presenter with its dependencies set.
 */
package com.zaldanix.com.lvye.presenter;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class NotesSearchPresenter_Factory implements Factory<NotesSearchPresenter> {
  private final MembersInjector<NotesSearchPresenter> notesSearchPresenterMembersInjector;

  public NotesSearchPresenter_Factory(
      MembersInjector<NotesSearchPresenter> notesSearchPresenterMembersInjector) {
    this.notesSearchPresenterMembersInjector = notesSearchPresenterMembersInjector;
  }

  @Override
  public NotesSearchPresenter get() {
    // injectMembers fills the new object and returns that same reference; the constructor runs
    // before injection and sees unset fields.
    return MembersInjectors.injectMembers(
        notesSearchPresenterMembersInjector, new NotesSearchPresenter());
  }

  /**
   * Wraps the injector in a new factory, the same as calling the constructor.
   */
  public static Factory<NotesSearchPresenter> create(
      MembersInjector<NotesSearchPresenter> notesSearchPresenterMembersInjector) {
    return new NotesSearchPresenter_Factory(notesSearchPresenterMembersInjector);
  }
}
