/*
 * Produces CreateServiceImpl objects. get() builds one through the no-argument constructor and
 * then passes it to the stored members injector, returning a new injected instance each time.
 */
package com.zaldanix.com.lvye.service.impl;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class CreateServiceImpl_Factory implements Factory<CreateServiceImpl> {
  private final MembersInjector<CreateServiceImpl> createServiceImplMembersInjector;

  public CreateServiceImpl_Factory(
      MembersInjector<CreateServiceImpl> createServiceImplMembersInjector) {
    this.createServiceImplMembersInjector = createServiceImplMembersInjector;
  }

  @Override
  public CreateServiceImpl get() {
    // Since construction comes before injection, the repository field is unset while the
    // constructor runs.
    return MembersInjectors.injectMembers(
        createServiceImplMembersInjector, new CreateServiceImpl());
  }

  /**
   * Static shortcut that matches the constructor and only keeps the injector.
   */
  public static Factory<CreateServiceImpl> create(
      MembersInjector<CreateServiceImpl> createServiceImplMembersInjector) {
    return new CreateServiceImpl_Factory(createServiceImplMembersInjector);
  }
}
