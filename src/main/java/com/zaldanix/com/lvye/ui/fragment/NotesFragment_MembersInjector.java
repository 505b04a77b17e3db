/*
 * Writes a presenter from the stored provider into NotesFragment.mPresenter on each injectMembers
 * call. The provider is only saved at construction, through create or the constructor.
 */
package com.zaldanix.com.lvye.ui.fragment;

import com.zaldanix.com.lvye.presenter.NotesPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Field injector for NotesFragment. It supplies a NotesPresenter and nothing else.
 */
public final class NotesFragment_MembersInjector implements MembersInjector<NotesFragment> {
  private final Provider<NotesPresenter> mPresenterProvider;

  public NotesFragment_MembersInjector(Provider<NotesPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<NotesFragment> create(Provider<NotesPresenter> mPresenterProvider) {
    return new NotesFragment_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(NotesFragment instance) {
    // Null input stops with a NullPointerException before the provider runs.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mPresenter = mPresenterProvider.get();
  }
}
