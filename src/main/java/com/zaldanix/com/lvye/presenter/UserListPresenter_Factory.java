/*
 * Creates a UserListPresenter on each get() by running its no-argument constructor and then
 * passing it through the stored members injector. The caller receives an instance whose fields are
 * already filled.
 */
package com.zaldanix.com.lvye.presenter;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class UserListPresenter_Factory implements Factory<UserListPresenter> {
  private final MembersInjector<UserListPresenter> userListPresenterMembersInjector;

  public UserListPresenter_Factory(
      MembersInjector<UserListPresenter> userListPresenterMembersInjector) {
    this.userListPresenterMembersInjector = userListPresenterMembersInjector;
  }

  @Override
  public UserListPresenter get() {
    // Construction comes first and injection second, so injected fields are still unset while the
    // constructor runs.
    return MembersInjectors.injectMembers(
        userListPresenterMembersInjector, new UserListPresenter());
  }

  /**
   * Static shortcut equal to the constructor; it only keeps the injector for later get() calls.
   */
  public static Factory<UserListPresenter> create(
      MembersInjector<UserListPresenter> userListPresenterMembersInjector) {
    return new UserListPresenter_Factory(userListPresenterMembersInjector);
  }
}
