/*
 * Sets FollowFragment.mPresenter on each injectMembers call by taking one value from the stored
 * provider. Building the injector through create or the constructor only keeps the provider and
 * fetches nothing.
 */
package com.zaldanix.com.lvye.ui.fragment;

import com.zaldanix.com.lvye.presenter.NotesFollowPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Field injector for FollowFragment. It supplies a NotesFollowPresenter and nothing else.
 */
public final class FollowFragment_MembersInjector implements MembersInjector<FollowFragment> {
  private final Provider<NotesFollowPresenter> mPresenterProvider;

  public FollowFragment_MembersInjector(Provider<NotesFollowPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<FollowFragment> create(Provider<NotesFollowPresenter> mPresenterProvider) {
    return new FollowFragment_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(FollowFragment instance) {
    // Null is rejected with a NullPointerException, so the provider is never called for a missing
    // fragment.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mPresenter = mPresenterProvider.get();
  }
}
