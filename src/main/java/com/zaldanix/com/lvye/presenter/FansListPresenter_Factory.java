/*
 * Builds FansListPresenter objects by calling the no-argument constructor and then running the
 * members injector, so each get call returns a new presenter whose fields are already set.
 */
package com.zaldanix.com.lvye.presenter;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class FansListPresenter_Factory implements Factory<FansListPresenter> {
  private final MembersInjector<FansListPresenter> fansListPresenterMembersInjector;

  public FansListPresenter_Factory(
      MembersInjector<FansListPresenter> fansListPresenterMembersInjector) {
    this.fansListPresenterMembersInjector = fansListPresenterMembersInjector;
  }

  @Override
  public FansListPresenter get() {
    // The helper runs the injector on the new object and returns that same object; any code in the
    // constructor sees the fields still unset.
    return MembersInjectors.injectMembers(
        fansListPresenterMembersInjector, new FansListPresenter());
  }

  /**
   * Wraps the injector in a new factory, the same as calling the constructor.
   */
  public static Factory<FansListPresenter> create(
      MembersInjector<FansListPresenter> fansListPresenterMembersInjector) {
    return new FansListPresenter_Factory(fansListPresenterMembersInjector);
  }
}
