/*
 * Supplies NotesSearchFragment.mPresenter by calling the stored provider once for each
 * injectMembers call. The injector holds only that provider, which create passes to the
 * constructor.
 */
package com.zaldanix.com.lvye.ui.fragment;

import com.zaldanix.com.lvye.presenter.NotesSearchPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Field injector for NotesSearchFragment. It supplies a NotesSearchPresenter and nothing else.
 */
public final class NotesSearchFragment_MembersInjector implements MembersInjector<NotesSearchFragment> {
  private final Provider<NotesSearchPresenter> mPresenterProvider;

  public NotesSearchFragment_MembersInjector(Provider<NotesSearchPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<NotesSearchFragment> create(Provider<NotesSearchPresenter> mPresenterProvider) {
    return new NotesSearchFragment_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(NotesSearchFragment instance) {
    // Fails fast on null, so the provider's get is reached only with a fragment to fill.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mPresenter = mPresenterProvider.get();
  }
}
