/*
 * Fills six fields of a FansListPresenter: lifecycle provider, context, refer string, notes
 * service, fans service and comment service. Each comes from its own provider, which is passed
 * once to the constructor or create and kept for the injector's lifetime. Every injectMembers call
 * asks all six providers again, so a second injection can swap in new objects. The presenter's
 * fields are assigned directly, so they must be visible to this package.
 */
package com.zaldanix.com.lvye.presenter;

import android.content.Context;

import com.green.usercenter.service.FansService;
import com.zaldanix.com.lvye.service.CommentService;
import com.zaldanix.com.lvye.service.NotesService;
import com.trello.rxlifecycle3.LifecycleProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FansListPresenter_MembersInjector
    implements MembersInjector<FansListPresenter> {
  private final Provider<LifecycleProvider<?>> lifecycleProvider;

  private final Provider<Context> contextProvider;

  /**
   * Supplies the String stored in the presenter's refer field.
   */
  private final Provider<String> referProvider;

  private final Provider<NotesService> notesServiceProvider;

  private final Provider<FansService> fansServiceProvider;

  /**
   * Unlike the injectors for AADetailPresenter and NotesFollowPresenter, this one also needs a
   * CommentService.
   */
  private final Provider<CommentService> commentServiceProvider;

  public FansListPresenter_MembersInjector(
      Provider<LifecycleProvider<?>> lifecycleProvider,
      Provider<Context> contextProvider,
      Provider<String> referProvider,
      Provider<NotesService> notesServiceProvider,
      Provider<FansService> fansServiceProvider,
      Provider<CommentService> commentServiceProvider) {
    this.lifecycleProvider = lifecycleProvider;
    this.contextProvider = contextProvider;
    this.referProvider = referProvider;
    this.notesServiceProvider = notesServiceProvider;
    this.fansServiceProvider = fansServiceProvider;
    this.commentServiceProvider = commentServiceProvider;
  }

  /**
   * Static builder that takes the six providers in constructor order and returns a new injector.
   */
  public static MembersInjector<FansListPresenter> create(
      Provider<LifecycleProvider<?>> lifecycleProvider,
      Provider<Context> contextProvider,
      Provider<String> referProvider,
      Provider<NotesService> notesServiceProvider,
      Provider<FansService> fansServiceProvider,
      Provider<CommentService> commentServiceProvider) {
    return new FansListPresenter_MembersInjector(
        lifecycleProvider,
        contextProvider,
        referProvider,
        notesServiceProvider,
        fansServiceProvider,
        commentServiceProvider);
  }

  @Override
  public void injectMembers(FansListPresenter instance) {
    // Rejects a null target before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Assignments run top to bottom; a provider that throws at, for example, the fans service step
    // leaves lifecycleProvider, context, refer and notesService set while commentService keeps its
    // old value.
    instance.lifecycleProvider = lifecycleProvider.get();
    instance.context = contextProvider.get();
    instance.refer = referProvider.get();
    instance.notesService = notesServiceProvider.get();
    instance.fansService = fansServiceProvider.get();
    instance.commentService = commentServiceProvider.get();
  }
}
