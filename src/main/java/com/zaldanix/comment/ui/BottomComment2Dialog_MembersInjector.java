/*
 * Sets the mPresenter field of a BottomComment2Dialog from the CommentPresenter provider given at
 * construction. The create method and the constructor give the same result. injectMembers has to
 * run before the dialog reads mPresenter.
 */
package com.zaldanix.comment.ui;

import com.zaldanix.comment.presenter.CommentPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BottomComment2Dialog_MembersInjector implements MembersInjector<BottomComment2Dialog> {
  private final Provider<CommentPresenter> mPresenterProvider;

  public BottomComment2Dialog_MembersInjector(Provider<CommentPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<BottomComment2Dialog> create(
      Provider<CommentPresenter> mPresenterProvider) {
    return new BottomComment2Dialog_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(BottomComment2Dialog instance) {
    // A null target throws right away, before the provider is asked for anything.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is asked again on every call, so the provider alone decides whether each dialog
    // gets a shared presenter or a new one.
    instance.mPresenter = mPresenterProvider.get();
  }
}
