/*
 * Fills UserFollowFragment.mPresenter with one get from the stored provider per injectMembers
 * call. Through create or the constructor, the injector only records the provider it will use.
 */
package com.zaldanix.com.lvye.ui.fragment;

import com.zaldanix.com.lvye.presenter.FansListPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Field injector for UserFollowFragment. It supplies a FansListPresenter and nothing else.
 */
public final class UserFollowFragment_MembersInjector implements MembersInjector<UserFollowFragment> {
  private final Provider<FansListPresenter> mPresenterProvider;

  public UserFollowFragment_MembersInjector(Provider<FansListPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<UserFollowFragment> create(Provider<FansListPresenter> mPresenterProvider) {
    return new UserFollowFragment_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(UserFollowFragment instance) {
    // Null fragments are refused with a NullPointerException, so the provider is never called for
    // them.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mPresenter = mPresenterProvider.get();
  }
}
