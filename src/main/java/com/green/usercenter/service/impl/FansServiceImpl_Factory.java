/*
 * Supplies FansServiceImpl objects to Dagger by creating each one with the no-argument constructor
 * and letting the stored members injector set its fields.
 */
package com.green.usercenter.service.impl;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class FansServiceImpl_Factory implements Factory<FansServiceImpl> {
  private final MembersInjector<FansServiceImpl> fansServiceImplMembersInjector;

  public FansServiceImpl_Factory(MembersInjector<FansServiceImpl> fansServiceImplMembersInjector) {
    this.fansServiceImplMembersInjector = fansServiceImplMembersInjector;
  }

  @Override
  public FansServiceImpl get() {
    // No caching happens here: every get() returns a separately constructed service that has
    // already been injected.
    return MembersInjectors.injectMembers(fansServiceImplMembersInjector, new FansServiceImpl());
  }

  public static Factory<FansServiceImpl> create(MembersInjector<FansServiceImpl> fansServiceImplMembersInjector) {
    return new FansServiceImpl_Factory(fansServiceImplMembersInjector);
  }
}
