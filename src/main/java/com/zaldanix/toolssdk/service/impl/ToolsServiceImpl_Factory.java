/*
 * Builds ToolsServiceImpl instances for Dagger: each get() creates a fresh instance with the
 * no-argument constructor, then runs the supplied members injector on it before returning it.
 */
package com.zaldanix.toolssdk.service.impl;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class ToolsServiceImpl_Factory implements Factory<ToolsServiceImpl> {
  private final MembersInjector<ToolsServiceImpl> toolsServiceImplMembersInjector;

  public ToolsServiceImpl_Factory(MembersInjector<ToolsServiceImpl> toolsServiceImplMembersInjector) {
    this.toolsServiceImplMembersInjector = toolsServiceImplMembersInjector;
  }

  @Override
  public ToolsServiceImpl get() {
    return MembersInjectors.injectMembers(toolsServiceImplMembersInjector, new ToolsServiceImpl());
  }

  /**
   * Static entry point that wraps the given injector in a new factory on every call.
   */
  public static Factory<ToolsServiceImpl> create(
      MembersInjector<ToolsServiceImpl> toolsServiceImplMembersInjector) {
    return new ToolsServiceImpl_Factory(toolsServiceImplMembersInjector);
  }
}
