/*
 * Builds AADetailPresenter objects by calling the no-argument constructor and then running the
 * members injector, so each get call returns a new presenter with its fields already filled.
 */
package com.zaldanix.com.lvye.presenter;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class AADetailPresenter_Factory implements Factory<AADetailPresenter> {
  private final MembersInjector<AADetailPresenter> aADetailPresenterMembersInjector;

  public AADetailPresenter_Factory(
      MembersInjector<AADetailPresenter> aADetailPresenterMembersInjector) {
    this.aADetailPresenterMembersInjector = aADetailPresenterMembersInjector;
  }

  @Override
  public AADetailPresenter get() {
    // injectMembers runs the injector on the fresh object and returns that same object; the
    // constructor runs before injection, so it cannot rely on injected fields.
    return MembersInjectors.injectMembers(
        aADetailPresenterMembersInjector, new AADetailPresenter());
  }

  /**
   * Wraps the given injector in a new factory, the same as the constructor.
   */
  public static Factory<AADetailPresenter> create(
      MembersInjector<AADetailPresenter> aADetailPresenterMembersInjector) {
    return new AADetailPresenter_Factory(aADetailPresenterMembersInjector);
  }
}
