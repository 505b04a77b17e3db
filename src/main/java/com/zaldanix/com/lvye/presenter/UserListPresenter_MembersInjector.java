/*
 * Fills the injectable fields of an existing UserListPresenter from five stored providers. The
 * providers are a lifecycle provider, a Context, a refer string, a NotesService and a FansService.
 * Construction and create() only keep references to them. Each injectMembers call then asks every
 * provider for a value once and assigns it directly to the matching field on the instance it was
 * handed.
 */
package com.zaldanix.com.lvye.presenter;

import android.content.Context;

import com.green.usercenter.service.FansService;
import com.zaldanix.com.lvye.service.NotesService;
import com.trello.rxlifecycle3.LifecycleProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UserListPresenter_MembersInjector
    implements MembersInjector<UserListPresenter> {
  private final Provider<LifecycleProvider<?>> lifecycleProvider;

  private final Provider<Context> contextProvider;

  private final Provider<String> referProvider;

  private final Provider<NotesService> notesServiceProvider;

  private final Provider<FansService> fansServiceProvider;

  public UserListPresenter_MembersInjector(
      Provider<LifecycleProvider<?>> lifecycleProvider,
      Provider<Context> contextProvider,
      Provider<String> referProvider,
      Provider<NotesService> notesServiceProvider,
      Provider<FansService> fansServiceProvider) {
    this.lifecycleProvider = lifecycleProvider;
    this.contextProvider = contextProvider;
    this.referProvider = referProvider;
    this.notesServiceProvider = notesServiceProvider;
    this.fansServiceProvider = fansServiceProvider;
  }

  public static MembersInjector<UserListPresenter> create(
      Provider<LifecycleProvider<?>> lifecycleProvider,
      Provider<Context> contextProvider,
      Provider<String> referProvider,
      Provider<NotesService> notesServiceProvider,
      Provider<FansService> fansServiceProvider) {
    return new UserListPresenter_MembersInjector(
        lifecycleProvider, contextProvider, referProvider, notesServiceProvider, fansServiceProvider);
  }

  @Override
  public void injectMembers(UserListPresenter instance) {
    // A null target is rejected with a NullPointerException, and no provider is touched in that
    // case.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are written in this order. An exception from one provider leaves the earlier fields
    // set and the later fields unchanged.
    instance.lifecycleProvider = lifecycleProvider.get();
    instance.context = contextProvider.get();
    instance.refer = referProvider.get();
    instance.notesService = notesServiceProvider.get();
    instance.fansService = fansServiceProvider.get();
  }
}
