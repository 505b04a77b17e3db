/*
 * Builds NotesFollowPresenter objects by calling the no-argument constructor and then running the
 * members injector, so each get call returns a new presenter with its fields filled in.
 */
package com.zaldanix.com.lvye.presenter;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class NotesFollowPresenter_Factory implements Factory<NotesFollowPresenter> {
  private final MembersInjector<NotesFollowPresenter> notesFollowPresenterMembersInjector;

  public NotesFollowPresenter_Factory(
      MembersInjector<NotesFollowPresenter> notesFollowPresenterMembersInjector) {
    this.notesFollowPresenterMembersInjector = notesFollowPresenterMembersInjector;
  }

  @Override
  public NotesFollowPresenter get() {
    // injectMembers fills the new object and returns that same object; the constructor runs first,
    // so it must not read injected fields.
    return MembersInjectors.injectMembers(
        notesFollowPresenterMembersInjector, new NotesFollowPresenter());
  }

  /**
   * Creates the factory around the given injector, equivalent to the constructor.
   */
  public static Factory<NotesFollowPresenter> create(
      MembersInjector<NotesFollowPresenter> notesFollowPresenterMembersInjector) {
    return new NotesFollowPresenter_Factory(notesFollowPresenterMembersInjector);
  }
}
