/*
 * Sets the mPresenter field of a ToolsSdkActivity from a ToolsPresenter provider.
 * DaggerToolsComponent passes in ToolsPresenter_Factory, which builds a fully injected new
 * presenter on every get. As a result, each injected activity gets its own presenter.
 */
package com.zaldanix.toolssdk;

import com.zaldanix.toolssdk.presenter.ToolsPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ToolsSdkActivity_MembersInjector implements MembersInjector<ToolsSdkActivity> {
  private final Provider<ToolsPresenter> mPresenterProvider;

  public ToolsSdkActivity_MembersInjector(Provider<ToolsPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<ToolsSdkActivity> create(
      Provider<ToolsPresenter> mPresenterProvider) {
    return new ToolsSdkActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(ToolsSdkActivity instance) {
    // A null target throws right away, before any presenter is built.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mPresenter = mPresenterProvider.get();
  }
}
