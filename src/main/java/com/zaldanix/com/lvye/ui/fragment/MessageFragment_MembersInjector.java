/*
 * Injects MessageFragment's mPresenter by calling the stored provider once per injectMembers call.
 * create and the constructor only capture that provider for later use.
 */
package com.zaldanix.com.lvye.ui.fragment;

import com.zaldanix.com.lvye.presenter.FansListPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Field injector for MessageFragment. It supplies a FansListPresenter and nothing else.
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
    // The null check comes first, so a failed call leaves the provider untouched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mPresenter = mPresenterProvider.get();
  }
}
