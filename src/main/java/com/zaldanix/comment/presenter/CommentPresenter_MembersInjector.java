/*
 * Fills the five injected fields of an existing CommentPresenter from providers supplied at
 * construction; it never creates a presenter itself. Each injectMembers call asks every provider
 * afresh, so the values reflect injection time rather than the moment this injector was built.
 */
package com.zaldanix.comment.presenter;

import android.content.Context;

import com.green.usercenter.service.FansService;
import com.zaldanix.comment.service.CommentService;
import com.trello.rxlifecycle3.LifecycleProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CommentPresenter_MembersInjector
    implements MembersInjector<CommentPresenter> {
  private final Provider<LifecycleProvider<?>> lifecycleProvider;

  private final Provider<Context> contextProvider;

  private final Provider<String> referProvider;

  private final Provider<CommentService> commentServiceProvider;

  private final Provider<FansService> fansServiceProvider;

  public CommentPresenter_MembersInjector(
      Provider<LifecycleProvider<?>> lifecycleProvider,
      Provider<Context> contextProvider,
      Provider<String> referProvider,
      Provider<CommentService> commentServiceProvider,
      Provider<FansService> fansServiceProvider) {
    this.lifecycleProvider = lifecycleProvider;
    this.contextProvider = contextProvider;
    this.referProvider = referProvider;
    this.commentServiceProvider = commentServiceProvider;
    this.fansServiceProvider = fansServiceProvider;
  }

  public static MembersInjector<CommentPresenter> create(
      Provider<LifecycleProvider<?>> lifecycleProvider,
      Provider<Context> contextProvider,
      Provider<String> referProvider,
      Provider<CommentService> commentServiceProvider,
      Provider<FansService> fansServiceProvider) {
    return new CommentPresenter_MembersInjector(
        lifecycleProvider, contextProvider, referProvider, commentServiceProvider, fansServiceProvider);
  }

  @Override
  public void injectMembers(CommentPresenter instance) {
    // A null presenter fails fast with NullPointerException before any provider is asked for a
    // value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    } else {
      // The fields are assigned directly, so CommentPresenter must keep them visible to this
      // class. If a provider throws partway through, the fields set before it keep their new
      // values and the remaining ones stay untouched.
      instance.lifecycleProvider = lifecycleProvider.get();
      instance.context = contextProvider.get();
      instance.refer = referProvider.get();
      instance.commentService = commentServiceProvider.get();
      instance.fansService = fansServiceProvider.get();
    }
  }
}
