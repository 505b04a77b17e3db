/*
 * Builds NotesPresenter objects by calling the no-argument constructor and then running the
 * members injector, so each get call returns a new, already injected presenter.
 */
package com.zaldanix.com.lvye.presenter;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class NotesPresenter_Factory implements Factory<NotesPresenter> {
  private final MembersInjector<NotesPresenter> notesPresenterMembersInjector;

  public NotesPresenter_Factory(MembersInjector<NotesPresenter> notesPresenterMembersInjector) {
    this.notesPresenterMembersInjector = notesPresenterMembersInjector;
  }

  @Override
  public NotesPresenter get() {
    // The helper runs the injector on the new object and returns that same object; constructor
    // code sees the fields unset.
    return MembersInjectors.injectMembers(notesPresenterMembersInjector, new NotesPresenter());
  }

  /**
   * Static form of the constructor taking the same injector.
   */
  public static Factory<NotesPresenter> create(
      MembersInjector<NotesPresenter> notesPresenterMembersInjector) {
    return new NotesPresenter_Factory(notesPresenterMembersInjector);
  }
}
