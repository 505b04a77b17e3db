/*
 * Produces NotesServiceImpl objects. get() calls the no-argument constructor and then runs the
 * stored members injector on the result, so each call returns a new injected instance.
 */
package com.zaldanix.com.lvye.service.impl;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class NotesServiceImpl_Factory implements Factory<NotesServiceImpl> {
  private final MembersInjector<NotesServiceImpl> notesServiceImplMembersInjector;

  public NotesServiceImpl_Factory(
      MembersInjector<NotesServiceImpl> notesServiceImplMembersInjector) {
    this.notesServiceImplMembersInjector = notesServiceImplMembersInjector;
  }

  @Override
  public NotesServiceImpl get() {
    // Injection follows construction, so the constructor sees an unset repository field.
    return MembersInjectors.injectMembers(
        notesServiceImplMembersInjector, new NotesServiceImpl());
  }

  /**
   * Static shortcut equal to the constructor; it just stores the injector.
   */
  public static Factory<NotesServiceImpl> create(
      MembersInjector<NotesServiceImpl> notesServiceImplMembersInjector) {
    return new NotesServiceImpl_Factory(notesServiceImplMembersInjector);
  }
}
