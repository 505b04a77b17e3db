/*
 * Assigns NotesBoxFragment.mPresenter from the stored provider on every injectMembers call, one
 * get per call. create and the constructor do nothing but keep the provider.
 */
package com.zaldanix.com.lvye.ui.fragment;

import com.zaldanix.com.lvye.presenter.NotesSelfPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Field injector for NotesBoxFragment. It supplies a NotesSelfPresenter and nothing else.
 */
public final class NotesBoxFragment_MembersInjector implements MembersInjector<NotesBoxFragment> {
  private final Provider<NotesSelfPresenter> mPresenterProvider;

  public NotesBoxFragment_MembersInjector(Provider<NotesSelfPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<NotesBoxFragment> create(Provider<NotesSelfPresenter> mPresenterProvider) {
    return new NotesBoxFragment_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(NotesBoxFragment instance) {
    // A null target throws at once, so no presenter is fetched for it.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mPresenter = mPresenterProvider.get();
  }
}
