/*
 * Builds a new FlutterPresenter with its no-argument constructor on every get call. It then hands
 * the presenter to the supplied members injector, which fills its injected fields before the same
 * presenter is returned.
 */
package com.zaldanix.com.lvye.flutter.presenter;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class FlutterPresenter_Factory implements Factory<FlutterPresenter> {
  private final MembersInjector<FlutterPresenter> flutterPresenterMembersInjector;

  public FlutterPresenter_Factory(MembersInjector<FlutterPresenter> flutterPresenterMembersInjector) {
    this.flutterPresenterMembersInjector = flutterPresenterMembersInjector;
  }

  @Override
  public FlutterPresenter get() {
    return
        MembersInjectors.injectMembers(flutterPresenterMembersInjector, new FlutterPresenter());
  }

  public static Factory<FlutterPresenter> create(
      MembersInjector<FlutterPresenter> flutterPresenterMembersInjector) {
    return new FlutterPresenter_Factory(flutterPresenterMembersInjector);
  }
}
