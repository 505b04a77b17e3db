/*
 * Fills four fields of a ToolsPresenter (lifecycleProvider, context, refer and toolsService) from
 * the providers given at construction. Because it holds providers rather than values, nothing is
 * fetched until injectMembers runs. After that, each call fetches every value again.
 */
package com.zaldanix.toolssdk.presenter;

import android.content.Context;

import com.zaldanix.toolssdk.service.ToolsService;
import com.trello.rxlifecycle3.LifecycleProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ToolsPresenter_MembersInjector implements MembersInjector<ToolsPresenter> {
  private final Provider<LifecycleProvider<?>> lifecycleProvider;
  private final Provider<Context> contextProvider;
  private final Provider<String> referProvider;
  private final Provider<ToolsService> toolsServiceProvider;

  public ToolsPresenter_MembersInjector(
      Provider<LifecycleProvider<?>> lifecycleProvider,
      Provider<Context> contextProvider,
      Provider<String> referProvider,
      Provider<ToolsService> toolsServiceProvider) {
    this.lifecycleProvider = lifecycleProvider;
    this.contextProvider = contextProvider;
    this.referProvider = referProvider;
    this.toolsServiceProvider = toolsServiceProvider;
  }

  public static MembersInjector<ToolsPresenter> create(
      Provider<LifecycleProvider<?>> lifecycleProvider,
      Provider<Context> contextProvider,
      Provider<String> referProvider,
      Provider<ToolsService> toolsServiceProvider) {
    return new ToolsPresenter_MembersInjector(
        lifecycleProvider, contextProvider, referProvider, toolsServiceProvider);
  }

  @Override
  public void injectMembers(ToolsPresenter instance) {
    // A null target throws before any provider is called, so no service or context is requested
    // for nothing.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are set one at a time in this order. If a provider throws partway, for example
    // because the parent component returned null, the fields already set keep their new values and
    // the later ones stay as they were.
    instance.lifecycleProvider = lifecycleProvider.get();
    instance.context = contextProvider.get();
    instance.refer = referProvider.get();
    instance.toolsService = toolsServiceProvider.get();
  }
}
