/*
 * For each injectMembers call, UserListFragment.mPresenter gets one presenter from the held
 * provider. create and the constructor just keep that provider until injection happens.
 */
package com.zaldanix.com.lvye.ui.fragment;

import com.zaldanix.com.lvye.presenter.UserListPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Field injector for UserListFragment. It supplies a UserListPresenter and nothing else.
 */
public final class UserListFragment_MembersInjector implements MembersInjector<UserListFragment> {
  private final Provider<UserListPresenter> mPresenterProvider;

  public UserListFragment_MembersInjector(Provider<UserListPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<UserListFragment> create(Provider<UserListPresenter> mPresenterProvider) {
    return new UserListFragment_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(UserListFragment instance) {
    // The null check runs before the provider, so invalid input costs no presenter.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mPresenter = mPresenterProvider.get();
  }
}
