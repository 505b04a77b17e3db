/*
 * Sets the mPresenter field of an existing ReportActivity from a stored ToolsPresenter provider,
 * the same provider type used for QuestionFeedBackActivity. Each injectMembers call performs one
 * provider get().
 */
package com.zaldanix.com.lvye.ui;

import com.zaldanix.toolssdk.presenter.ToolsPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ReportActivity_MembersInjector
    implements MembersInjector<ReportActivity> {
  private final Provider<ToolsPresenter> mPresenterProvider;

  public ReportActivity_MembersInjector(Provider<ToolsPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<ReportActivity> create(
      Provider<ToolsPresenter> mPresenterProvider) {
    return new ReportActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(ReportActivity instance) {
    // A null activity throws a NullPointerException before the provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // mPresenter holds no injected value until this line has run.
    instance.mPresenter = mPresenterProvider.get();
  }
}
