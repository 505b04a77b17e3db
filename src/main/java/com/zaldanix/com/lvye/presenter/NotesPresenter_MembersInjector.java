/*
 * Fills four fields of a NotesPresenter: lifecycle provider, context, refer string and notes
 * service. Unlike several sibling injectors, it has no fans or comment service. The providers are
 * stored once and asked again on every injectMembers call, so repeated injection can replace the
 * objects.
 */
package com.zaldanix.com.lvye.presenter;

import android.content.Context;

import com.zaldanix.com.lvye.service.NotesService;
import com.trello.rxlifecycle3.LifecycleProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NotesPresenter_MembersInjector implements MembersInjector<NotesPresenter> {
  private final Provider<LifecycleProvider<?>> lifecycleProvider;

  private final Provider<Context> contextProvider;

  /**
   * Source of the String that lands in the presenter's refer field.
   */
  private final Provider<String> referProvider;

  private final Provider<NotesService> notesServiceProvider;

  public NotesPresenter_MembersInjector(
      Provider<LifecycleProvider<?>> lifecycleProvider,
      Provider<Context> contextProvider,
      Provider<String> referProvider,
      Provider<NotesService> notesServiceProvider) {
    this.lifecycleProvider = lifecycleProvider;
    this.contextProvider = contextProvider;
    this.referProvider = referProvider;
    this.notesServiceProvider = notesServiceProvider;
  }

  /**
   * Takes the four providers in constructor order and returns a new injector.
   */
  public static MembersInjector<NotesPresenter> create(
      Provider<LifecycleProvider<?>> lifecycleProvider,
      Provider<Context> contextProvider,
      Provider<String> referProvider,
      Provider<NotesService> notesServiceProvider) {
    return new NotesPresenter_MembersInjector(
        lifecycleProvider, contextProvider, referProvider, notesServiceProvider);
  }

  @Override
  public void injectMembers(NotesPresenter instance) {
    // A null target fails before any provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Assignments run in order; if the context provider throws, only lifecycleProvider has been
    // set.
    instance.lifecycleProvider = lifecycleProvider.get();
    instance.context = contextProvider.get();
    instance.refer = referProvider.get();
    instance.notesService = notesServiceProvider.get();
  }
}
