/*
 * Assigns mPresenter on a MainVideoActivity from a VideoInfoPresenter provider, reading the
 * provider once per injectMembers call. A null activity throws a NullPointerException before the
 * provider is read.
 */
package com.green.videosdk.ui;

import com.green.videosdk.presenter.VideoInfoPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainVideoActivity_MembersInjector implements MembersInjector<MainVideoActivity> {
  private final Provider<VideoInfoPresenter> mPresenterProvider;

  public MainVideoActivity_MembersInjector(Provider<VideoInfoPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<MainVideoActivity> create(
      Provider<VideoInfoPresenter> mPresenterProvider) {
    return new MainVideoActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(MainVideoActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Whether the activity gets a new or a shared presenter depends entirely on the provider
    // passed in.
    instance.mPresenter = mPresenterProvider.get();
  }
}
