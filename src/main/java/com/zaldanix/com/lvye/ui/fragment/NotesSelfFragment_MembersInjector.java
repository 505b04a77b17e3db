/*
 * On each injectMembers call, NotesSelfFragment.mPresenter receives one value from the stored
 * provider. Creating the injector only stores the provider, so no presenter exists until
 * injection.
 */
package com.zaldanix.com.lvye.ui.fragment;

import com.zaldanix.com.lvye.presenter.NotesSelfPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Field injector for NotesSelfFragment. It supplies a NotesSelfPresenter and nothing else.
 */
public final class NotesSelfFragment_MembersInjector implements MembersInjector<NotesSelfFragment> {
  private final Provider<NotesSelfPresenter> mPresenterProvider;

  public NotesSelfFragment_MembersInjector(Provider<NotesSelfPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<NotesSelfFragment> create(Provider<NotesSelfPresenter> mPresenterProvider) {
    return new NotesSelfFragment_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(NotesSelfFragment instance) {
    // A null fragment raises NullPointerException, and no presenter is requested in that case.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mPresenter = mPresenterProvider.get();
  }
}
