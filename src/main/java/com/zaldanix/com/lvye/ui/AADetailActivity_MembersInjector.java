/*
 * Sets the mPresenter field of an already created AADetailActivity from a stored AADetailPresenter
 * provider. No factory here builds the activity. An activity object is handed in, and each
 * injectMembers call performs one provider get() and assigns the result.
 */
package com.zaldanix.com.lvye.ui;

import com.zaldanix.com.lvye.presenter.AADetailPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AADetailActivity_MembersInjector
    implements MembersInjector<AADetailActivity> {
  private final Provider<AADetailPresenter> mPresenterProvider;

  public AADetailActivity_MembersInjector(Provider<AADetailPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<AADetailActivity> create(
      Provider<AADetailPresenter> mPresenterProvider) {
    return new AADetailActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(AADetailActivity instance) {
    // A null activity throws a NullPointerException before the provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // mPresenter stays unset until this runs, so the activity must not use it before injection.
    instance.mPresenter = mPresenterProvider.get();
  }
}
