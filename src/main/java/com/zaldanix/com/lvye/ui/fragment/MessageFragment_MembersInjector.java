package com.zaldanix.com.lvye.ui.fragment;

import com.zaldanix.com.lvye.presenter.FansListPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Only sets mPresenter on a fragment that already exists and never creates the fragment itself.
 */
public final class MessageFragment_MembersInjector implements MembersInjector<MessageFragment> {
  private final Provider<FansListPresenter> mPresenterProvider;

  public MessageFragment_MembersInjector(Provider<FansListPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<MessageFragment> create(Provider<FansListPresenter> mPresenterProvider) {
    return new MessageFragment_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(MessageFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mPresenter = mPresenterProvider.get();
  }
}
