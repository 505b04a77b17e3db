/*
 * Sets the mPresenter field of an existing QuestionFeedBackActivity from a stored ToolsPresenter
 * provider. ReportActivity's injector takes a provider of the same ToolsPresenter type. Each
 * injectMembers call fetches one value from the provider and assigns it.
 */
package com.zaldanix.com.lvye.ui;

import com.zaldanix.toolssdk.presenter.ToolsPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class QuestionFeedBackActivity_MembersInjector
    implements MembersInjector<QuestionFeedBackActivity> {
  private final Provider<ToolsPresenter> mPresenterProvider;

  public QuestionFeedBackActivity_MembersInjector(
      Provider<ToolsPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<QuestionFeedBackActivity> create(
      Provider<ToolsPresenter> mPresenterProvider) {
    return new QuestionFeedBackActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(QuestionFeedBackActivity instance) {
    // A null activity is rejected with a NullPointerException before the provider is asked for a
    // presenter.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The activity must not use mPresenter before this assignment has run.
    instance.mPresenter = mPresenterProvider.get();
  }
}
