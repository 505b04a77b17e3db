/*
 * Sets the mPresenter field of an existing NoteDetailActivity from a stored NoteDetailPresenter
 * provider. This type does not create the activity. It receives one and fills that single field
 * with the result of one provider get() on each injectMembers call.
 */
package com.zaldanix.com.lvye.ui;

import com.zaldanix.com.lvye.presenter.NoteDetailPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NoteDetailActivity_MembersInjector
    implements MembersInjector<NoteDetailActivity> {
  private final Provider<NoteDetailPresenter> mPresenterProvider;

  public NoteDetailActivity_MembersInjector(Provider<NoteDetailPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<NoteDetailActivity> create(
      Provider<NoteDetailPresenter> mPresenterProvider) {
    return new NoteDetailActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(NoteDetailActivity instance) {
    // A null activity throws a NullPointerException without any call to the provider.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Until this assignment runs, the activity's mPresenter has no injected value.
    instance.mPresenter = mPresenterProvider.get();
  }
}
