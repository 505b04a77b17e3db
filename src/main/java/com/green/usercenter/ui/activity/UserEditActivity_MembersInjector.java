/*
 * Gives an existing UserEditActivity its mPresenter from a UserInfoPresenter provider supplied at
 * construction; create is a static alias for the constructor.
 */
package com.green.usercenter.ui.activity;

import com.green.usercenter.presenter.UserInfoPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UserEditActivity_MembersInjector implements MembersInjector<UserEditActivity> {
  private final Provider<UserInfoPresenter> mPresenterProvider;

  public UserEditActivity_MembersInjector(Provider<UserInfoPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<UserEditActivity> create(Provider<UserInfoPresenter> mPresenterProvider) {
    return new UserEditActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(UserEditActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each injection asks the provider once, so repeating it replaces the presenter with a new
    // provider result.
    instance.mPresenter = mPresenterProvider.get();
  }
}
