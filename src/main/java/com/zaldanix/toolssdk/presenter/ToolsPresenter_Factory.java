/*
 * Builds ToolsPresenter objects. Each get call creates a new presenter with the no-argument
 * constructor, runs the members injector on it and returns it, so its fields are filled before any
 * caller sees it.
 */
package com.zaldanix.toolssdk.presenter;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class ToolsPresenter_Factory implements Factory<ToolsPresenter> {
  private final MembersInjector<ToolsPresenter> toolsPresenterMembersInjector;

  public ToolsPresenter_Factory(MembersInjector<ToolsPresenter> toolsPresenterMembersInjector) {
    this.toolsPresenterMembersInjector = toolsPresenterMembersInjector;
  }

  @Override
  public ToolsPresenter get() {
    return MembersInjectors.injectMembers(toolsPresenterMembersInjector, new ToolsPresenter());
  }

  public static Factory<ToolsPresenter> create(
      MembersInjector<ToolsPresenter> toolsPresenterMembersInjector) {
    return new ToolsPresenter_Factory(toolsPresenterMembersInjector);
  }
}
