/*
 * Sets the mPresenter field of a CommentFragment from the CommentPresenter provider given at
 * construction. The create method and the constructor give the same result. injectMembers has to
 * run before the fragment reads mPresenter.
 */
package com.zaldanix.comment.ui;

import com.zaldanix.comment.presenter.CommentPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CommentFragment_MembersInjector implements MembersInjector<CommentFragment> {
  private final Provider<CommentPresenter> mPresenterProvider;

  public CommentFragment_MembersInjector(Provider<CommentPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<CommentFragment> create(
      Provider<CommentPresenter> mPresenterProvider) {
    return new CommentFragment_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(CommentFragment instance) {
    // A null target throws right away, before the provider is asked for anything.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is asked again on every call, so the provider alone decides whether fragments
    // share a presenter.
    instance.mPresenter = mPresenterProvider.get();
  }
}
