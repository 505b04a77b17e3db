/*
 * Gives NoteSearchActivityFragment its mPresenter, taken from the held provider each time
 * injectMembers runs. The injector keeps no other state, and building it through create only
 * stores that provider.
 */
package com.zaldanix.com.lvye.ui.fragment;

import com.zaldanix.com.lvye.presenter.NotesSearchPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Field injector for NoteSearchActivityFragment. It supplies a NotesSearchPresenter and nothing else.
 */
public final class NoteSearchActivityFragment_MembersInjector implements MembersInjector<NoteSearchActivityFragment> {
  private final Provider<NotesSearchPresenter> mPresenterProvider;

  public NoteSearchActivityFragment_MembersInjector(Provider<NotesSearchPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<NoteSearchActivityFragment> create(Provider<NotesSearchPresenter> mPresenterProvider) {
    return new NoteSearchActivityFragment_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(NoteSearchActivityFragment instance) {
    // Rejects a null fragment with a NullPointerException before any presenter is requested.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mPresenter = mPresenterProvider.get();
  }
}
