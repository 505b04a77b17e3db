/*
 * Fills the three injectable fields of a BasePresenter from Dagger providers: its lifecycle
 * provider, context and refer string. The providers are fixed at construction, through the
 * constructor or the static create, and are kept for the injector's lifetime. Each injectMembers
 * call asks every provider for a fresh value, so unscoped providers may hand each presenter its
 * own object.
 */
package com.green.baselibrary.presenter;

import android.content.Context;

import com.green.baselibrary.presenter.view.BaseView;
import com.trello.rxlifecycle3.LifecycleProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BasePresenter_MembersInjector<T extends BaseView>
    implements MembersInjector<BasePresenter<T>> {
  private final Provider<LifecycleProvider<?>> lifecycleProvider;

  private final Provider<Context> contextProvider;

  private final Provider<String> referProvider;

  public BasePresenter_MembersInjector(
      Provider<LifecycleProvider<?>> lifecycleProvider,
      Provider<Context> contextProvider,
      Provider<String> referProvider) {
    this.lifecycleProvider = lifecycleProvider;
    this.contextProvider = contextProvider;
    this.referProvider = referProvider;
  }

  public static <T extends BaseView> MembersInjector<BasePresenter<T>> create(
      Provider<LifecycleProvider<?>> lifecycleProvider,
      Provider<Context> contextProvider,
      Provider<String> referProvider) {
    return new BasePresenter_MembersInjector<T>(lifecycleProvider, contextProvider, referProvider);
  }

  @Override
  public void injectMembers(BasePresenter<T> instance) {
    // A null presenter is rejected before any provider is consulted.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are written directly, not through setters, so they must stay visible to this package.
    // If a provider throws, the fields before it are already set.
    instance.lifecycleProvider = lifecycleProvider.get();
    instance.context = contextProvider.get();
    instance.refer = referProvider.get();
  }
}
