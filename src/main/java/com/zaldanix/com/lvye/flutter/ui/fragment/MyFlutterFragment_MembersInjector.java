/*
 * Fills a MyFlutterFragment's mPresenter field with a LoginPresenter taken from the provider on
 * each injectMembers call. create only wraps the provider.
 */
package com.zaldanix.com.lvye.flutter.ui.fragment;

import com.green.usercenter.presenter.LoginPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MyFlutterFragment_MembersInjector implements MembersInjector<MyFlutterFragment> {
  private final Provider<LoginPresenter> mPresenterProvider;

  public MyFlutterFragment_MembersInjector(Provider<LoginPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<MyFlutterFragment> create(
      Provider<LoginPresenter> mPresenterProvider) {
    return new MyFlutterFragment_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(MyFlutterFragment instance) {
    // The null check runs first, so the provider is never queried for a target that cannot take
    // the value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mPresenter = mPresenterProvider.get();
  }
}
