/*
 * Sets a FlutterPresenter's lifecycleProvider, context and refer fields from three providers,
 * querying each provider again on every injectMembers call.
 */
package com.zaldanix.com.lvye.flutter.presenter;

import android.content.Context;

import com.trello.rxlifecycle3.LifecycleProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FlutterPresenter_MembersInjector
    implements MembersInjector<FlutterPresenter> {
  private final Provider<Context> contextProvider;

  private final Provider<String> referProvider;

  private final Provider<LifecycleProvider<?>> lifecycleProvider;

  /**
   * The parameter order is lifecycle, then context, then refer, which differs from the field
   * order, so callers of create must pass providers in this order.
   */
  public FlutterPresenter_MembersInjector(
      Provider<LifecycleProvider<?>> lifecycleProvider,
      Provider<Context> contextProvider,
      Provider<String> referProvider) {
    this.lifecycleProvider = lifecycleProvider;
    this.contextProvider = contextProvider;
    this.referProvider = referProvider;
  }

  public static MembersInjector<FlutterPresenter> create(
      Provider<LifecycleProvider<?>> lifecycleProvider,
      Provider<Context> contextProvider,
      Provider<String> referProvider) {
    return new FlutterPresenter_MembersInjector(lifecycleProvider, contextProvider, referProvider);
  }

  @Override
  public void injectMembers(FlutterPresenter instance) {
    // A null target fails before any provider is queried, so no provider work is wasted.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.lifecycleProvider = lifecycleProvider.get();
    instance.context = contextProvider.get();
    instance.refer = referProvider.get();
  }
}
