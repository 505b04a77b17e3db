/*
 * Supplies ToolsRepository objects. create always returns the same stateless factory, and each get
 * call builds a new repository.
 */
package com.zaldanix.toolssdk.data.respository;

import dagger.internal.Factory;

public final class ToolsRepository_Factory implements Factory<ToolsRepository> {
  private static final ToolsRepository_Factory INSTANCE = new ToolsRepository_Factory();

  @Override
  public ToolsRepository get() {
    return new ToolsRepository();
  }

  public static Factory<ToolsRepository> create() {
    return INSTANCE;
  }
}
