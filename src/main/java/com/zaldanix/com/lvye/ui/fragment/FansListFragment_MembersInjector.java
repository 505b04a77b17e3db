/*
 * Fills FansListFragment.mPresenter when injectMembers runs, asking the held provider for one
 * presenter per call. The constructor and create only store the provider, so nothing is fetched
 * before injection.
 */
package com.zaldanix.com.lvye.ui.fragment;

import com.zaldanix.com.lvye.presenter.FansListPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Field injector for FansListFragment. It supplies a FansListPresenter and nothing else.
 */
public final class FansListFragment_MembersInjector implements MembersInjector<FansListFragment> {
  private final Provider<FansListPresenter> mPresenterProvider;

  public FansListFragment_MembersInjector(Provider<FansListPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<FansListFragment> create(Provider<FansListPresenter> mPresenterProvider) {
    return new FansListFragment_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(FansListFragment instance) {
    // A null target fails here, before the provider is asked for anything.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Whether repeated injections share one presenter depends on the provider's scope, not on this
    // class.
    instance.mPresenter = mPresenterProvider.get();
  }
}
