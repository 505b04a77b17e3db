/*
 * Builds NoteDetailPresenter objects by calling the no-argument constructor and then running the
 * members injector, so each get call returns a new presenter with its dependencies already set.
 */
package com.zaldanix.com.lvye.presenter;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class NoteDetailPresenter_Factory implements Factory<NoteDetailPresenter> {
  private final MembersInjector<NoteDetailPresenter> noteDetailPresenterMembersInjector;

  public NoteDetailPresenter_Factory(
      MembersInjector<NoteDetailPresenter> noteDetailPresenterMembersInjector) {
    this.noteDetailPresenterMembersInjector = noteDetailPresenterMembersInjector;
  }

  @Override
  public NoteDetailPresenter get() {
    // The helper injects into the new object and returns that same object; constructor code runs
    // before this point and sees unset fields.
    return MembersInjectors.injectMembers(
        noteDetailPresenterMembersInjector, new NoteDetailPresenter());
  }

  /**
   * Static form of the constructor; both take the same injector.
   */
  public static Factory<NoteDetailPresenter> create(
      MembersInjector<NoteDetailPresenter> noteDetailPresenterMembersInjector) {
    return new NoteDetailPresenter_Factory(noteDetailPresenterMembersInjector);
  }
}
