/*
 * Fills five fields of a NotesFollowPresenter: lifecycle provider, context, refer string, notes
 * service and fans service. The providers are passed once through the constructor or create and
 * kept. Each injectMembers call asks every provider afresh, so a repeated injection can put new
 * objects in place. The fields are assigned directly and must be visible within this package.
 */
package com.zaldanix.com.lvye.presenter;

import android.content.Context;

import com.green.usercenter.service.FansService;
import com.zaldanix.com.lvye.service.NotesService;
import com.trello.rxlifecycle3.LifecycleProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NotesFollowPresenter_MembersInjector
    implements MembersInjector<NotesFollowPresenter> {
  private final Provider<LifecycleProvider<?>> lifecycleProvider;

  private final Provider<Context> contextProvider;

  /**
   * Supplies the String written to the presenter's refer field.
   */
  private final Provider<String> referProvider;

  private final Provider<NotesService> notesServiceProvider;

  private final Provider<FansService> fansServiceProvider;

  public NotesFollowPresenter_MembersInjector(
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

  public static MembersInjector<NotesFollowPresenter> create(
      Provider<LifecycleProvider<?>> lifecycleProvider,
      Provider<Context> contextProvider,
      Provider<String> referProvider,
      Provider<NotesService> notesServiceProvider,
      Provider<FansService> fansServiceProvider) {
    return new NotesFollowPresenter_MembersInjector(
        lifecycleProvider,
        contextProvider,
        referProvider,
        notesServiceProvider,
        fansServiceProvider);
  }

  @Override
  public void injectMembers(NotesFollowPresenter instance) {
    // A null target is refused before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The five assignments run in this order; a provider that throws leaves the fields before it
    // updated and the rest unchanged.
    instance.lifecycleProvider = lifecycleProvider.get();
    instance.context = contextProvider.get();
    instance.refer = referProvider.get();
    instance.notesService = notesServiceProvider.get();
    instance.fansService = fansServiceProvider.get();
  }
}
