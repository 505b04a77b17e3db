/*
 * Each injectMembers call writes one presenter, fetched from the kept provider, into
 * NotesCollectFragment.mPresenter. Construction through create or new only records the provider
 * and fetches nothing yet.
 */
package com.zaldanix.com.lvye.ui.fragment;

import com.zaldanix.com.lvye.presenter.NotesSelfPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Field injector for NotesCollectFragment. It supplies a NotesSelfPresenter and nothing else.
 */
public final class NotesCollectFragment_MembersInjector implements MembersInjector<NotesCollectFragment> {
  private final Provider<NotesSelfPresenter> mPresenterProvider;

  public NotesCollectFragment_MembersInjector(Provider<NotesSelfPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<NotesCollectFragment> create(Provider<NotesSelfPresenter> mPresenterProvider) {
    return new NotesCollectFragment_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(NotesCollectFragment instance) {
    // The check ensures the provider is consulted only for a real fragment instance.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mPresenter = mPresenterProvider.get();
  }
}
