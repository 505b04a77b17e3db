/*
 * Supplies the refer string to Dagger by calling providesRefer on the given module each time get
 * runs, with no caching in this factory.
 */
package com.green.baselibrary.injection.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ReferModule_ProvidesReferFactory implements Factory<String> {
  private final ReferModule module;

  public ReferModule_ProvidesReferFactory(ReferModule module) {
    this.module = module;
  }

  @Override
  public String get() {
    // A null from providesRefer raises a NullPointerException, so consumers never receive a null
    // refer.
    return Preconditions.checkNotNull(
        module.providesRefer(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<String> create(ReferModule module) {
    return new ReferModule_ProvidesReferFactory(module);
  }
}
