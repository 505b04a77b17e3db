/*
 * Hands Dagger one shared factory whose get() builds a fresh FansRepository with the no-argument
 * constructor on every call.
 */
package com.green.usercenter.data.respository;

import dagger.internal.Factory;

public final class FansRepository_Factory implements Factory<FansRepository> {
  private static final FansRepository_Factory INSTANCE = new FansRepository_Factory();

  @Override
  public FansRepository get() {
    return new FansRepository();
  }

  public static Factory<FansRepository> create() {
    return INSTANCE;
  }
}
