/*
 * Dagger factory that builds a new UserRepository on every get(); create() returns one shared
 * instance, since the factory holds no state.
 */
package com.green.usercenter.data.respository;

import dagger.internal.Factory;

public final class UserRepository_Factory implements Factory<UserRepository> {
  private static final UserRepository_Factory INSTANCE = new UserRepository_Factory();

  @Override
  public UserRepository get() {
    return new UserRepository();
  }

  public static Factory<UserRepository> create() {
    return INSTANCE;
  }
}
