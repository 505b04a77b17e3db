/*
 * Hands Dagger one shared, stateless factory whose get() builds a new UploadRepository through its
 * no-argument constructor each time.
 */
package com.green.usercenter.data.respository;

import dagger.internal.Factory;

public final class UploadRepository_Factory implements Factory<UploadRepository> {
  private static final UploadRepository_Factory INSTANCE = new UploadRepository_Factory();

  @Override
  public UploadRepository get() {
    return new UploadRepository();
  }

  public static Factory<UploadRepository> create() {
    return INSTANCE;
  }
}
