/*
 * Injects the presenter into a BaseMvpActivity. injectMembers takes a value from the stored
 * presenter provider on every call and writes it into the activity's mPresenter field. The type
 * parameter T ties the provider's presenter type to the activity's declared presenter type.
 */
package com.green.baselibrary.ui.activity;

import com.green.baselibrary.presenter.BasePresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseMvpActivity_MembersInjector<T extends BasePresenter<?>>
    implements MembersInjector<BaseMvpActivity<T>> {
  private final Provider<T> mPresenterProvider;

  public BaseMvpActivity_MembersInjector(Provider<T> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static <T extends BasePresenter<?>> MembersInjector<BaseMvpActivity<T>> create(
      Provider<T> mPresenterProvider) {
    return new BaseMvpActivity_MembersInjector<T>(mPresenterProvider);
  }

  @Override
  public void injectMembers(BaseMvpActivity<T> instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider runs once per injection, so an unscoped provider gives each activity its own
    // presenter.
    instance.mPresenter = mPresenterProvider.get();
  }
}
