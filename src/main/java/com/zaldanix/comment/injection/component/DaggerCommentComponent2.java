/*
 * Assembles the object graph that fills a CommentPresenter and then hands that presenter to
 * BottomComment2Dialog and CommentFragment. A Builder collects two modules, which default to new
 * ones, and an ActivityComponent, which is required. The private constructor wires every provider
 * once in initialize. Each later inject call runs that wiring on demand: small adapter providers
 * read lifecycle, context and refer from the ActivityComponent, the comment and fans services are
 * built from their impl factories and modules, and the presenter receives all five values.
 * initialize adds no caching wrapper around any provider.
 */
package com.zaldanix.comment.injection.component;

import android.content.Context;

import com.green.baselibrary.injection.component.ActivityComponent;
import com.green.usercenter.data.respository.FansRepository_Factory;
import com.green.usercenter.injection.module.FansModule;
import com.green.usercenter.injection.module.FansModule_ProvideFansServiceFactory;
import com.green.usercenter.service.FansService;
import com.green.usercenter.service.impl.FansServiceImpl;
import com.green.usercenter.service.impl.FansServiceImpl_Factory;
import com.green.usercenter.service.impl.FansServiceImpl_MembersInjector;
import com.zaldanix.comment.data.respository.CommentRepository_Factory;
import com.zaldanix.comment.injection.module.CommentModule;
import com.zaldanix.comment.injection.module.CommentModule_ProvideCommentServiceFactory;
import com.zaldanix.comment.presenter.CommentPresenter;
import com.zaldanix.comment.presenter.CommentPresenter_Factory;
import com.zaldanix.comment.presenter.CommentPresenter_MembersInjector;
import com.zaldanix.comment.service.CommentService;
import com.zaldanix.comment.service.impl.CommentServiceImpl;
import com.zaldanix.comment.service.impl.CommentServiceImpl_Factory;
import com.zaldanix.comment.service.impl.CommentServiceImpl_MembersInjector;
import com.zaldanix.comment.ui.BottomComment2Dialog;
import com.zaldanix.comment.ui.BottomComment2Dialog_MembersInjector;
import com.zaldanix.comment.ui.CommentFragment;
import com.zaldanix.comment.ui.CommentFragment_MembersInjector;
import com.trello.rxlifecycle3.LifecycleProvider;

import dagger.MembersInjector;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerCommentComponent2 implements CommentComponent2 {
  /**
   * Every provider and injector field below is assigned once in initialize and only read
   * afterwards.
   */
  private Provider<LifecycleProvider<?>> lifecycleProvider;

  private Provider<Context> contextProvider;

  private Provider<String> referProvider;

  private Provider<CommentServiceImpl> commentServiceImplProvider;

  private MembersInjector<CommentServiceImpl> commentServiceImplMembersInjector;

  private Provider<CommentService> provideCommentServiceProvider;

  private Provider<FansServiceImpl> fansServiceImplProvider;

  private MembersInjector<FansServiceImpl> fansServiceImplMembersInjector;

  private Provider<FansService> provideFansServiceProvider;

  private Provider<CommentPresenter> commentPresenterProvider;

  private MembersInjector<BottomComment2Dialog> bottomComment2DialogMembersInjector;

  private MembersInjector<CommentPresenter> commentPresenterMembersInjector;

  private MembersInjector<CommentFragment> commentFragmentMembersInjector;

  /**
   * Only Builder.build calls this, after it has checked that an ActivityComponent is present, so
   * initialize can read the builder's fields without null checks.
   */
  private DaggerCommentComponent2(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // Order matters here because each create call captures the current field value. Moving a line
    // above the field it reads would hand a null provider downstream, which would only fail later
    // during injection.
    this.lifecycleProvider = new ActivityLifecycle(builder.activityComponent);
    this.contextProvider = new ActivityContext(builder.activityComponent);
    this.referProvider = new ActivityRefer(builder.activityComponent);
    // Pairing the repository injector with CommentRepository_Factory means each CommentServiceImpl
    // it fills receives its own new CommentRepository.
    this.commentServiceImplMembersInjector = CommentServiceImpl_MembersInjector.create(CommentRepository_Factory.create());
    this.commentServiceImplProvider = CommentServiceImpl_Factory.create(commentServiceImplMembersInjector);
    // builder.commentModule is never null at this point, because build replaces a missing module
    // with a new CommentModule.
    this.provideCommentServiceProvider = CommentModule_ProvideCommentServiceFactory.create(builder.commentModule, commentServiceImplProvider);
    this.fansServiceImplMembersInjector = FansServiceImpl_MembersInjector.create(FansRepository_Factory.create());
    this.fansServiceImplProvider = FansServiceImpl_Factory.create(fansServiceImplMembersInjector);
    this.provideFansServiceProvider = FansModule_ProvideFansServiceFactory.create(builder.fansModule, fansServiceImplProvider);
    // The five providers go in the order the presenter injector expects: lifecycle, context,
    // refer, comment service, fans service.
    this.commentPresenterMembersInjector = CommentPresenter_MembersInjector.create(lifecycleProvider, contextProvider, referProvider, provideCommentServiceProvider, provideFansServiceProvider);
    this.commentPresenterProvider = CommentPresenter_Factory.create(commentPresenterMembersInjector);
    // The dialog and the fragment share one presenter provider, but each injection asks it
    // separately for a presenter.
    this.bottomComment2DialogMembersInjector = BottomComment2Dialog_MembersInjector.create(commentPresenterProvider);
    this.commentFragmentMembersInjector = CommentFragment_MembersInjector.create(commentPresenterProvider);
  }

  @Override
  public void inject(BottomComment2Dialog bottomComment2Dialog) {
    bottomComment2DialogMembersInjector.injectMembers(bottomComment2Dialog);
  }

  @Override
  public void inject(CommentFragment commentFragment) {
    commentFragmentMembersInjector.injectMembers(commentFragment);
  }

  /**
   * Each setter rejects null with a NullPointerException and returns the builder for chaining.
   * Setters may be called in any order, and a repeated call replaces the earlier value.
   */
  public static final class Builder {
    private CommentModule commentModule;

    private FansModule fansModule;

    private ActivityComponent activityComponent;

    private Builder() {
    }

    /**
     * Missing modules are filled with new instances, but a missing ActivityComponent throws
     * IllegalStateException naming that type. Calling build twice yields two components that share
     * the same module objects.
     */
    public CommentComponent2 build() {
      if (commentModule == null) {
        this.commentModule = new CommentModule();
      }
      if (fansModule == null) {
        this.fansModule = new FansModule();
      }
      if (activityComponent == null) {
        throw new IllegalStateException(ActivityComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerCommentComponent2(this);
    }

    public Builder commentModule(CommentModule commentModule) {
      this.commentModule = Preconditions.checkNotNull(commentModule);
      return this;
    }

    public Builder fansModule(FansModule fansModule) {
      this.fansModule = Preconditions.checkNotNull(fansModule);
      return this;
    }

    public Builder activityComponent(ActivityComponent activityComponent) {
      this.activityComponent = Preconditions.checkNotNull(activityComponent);
      return this;
    }
  }

  /**
   * This adapter and the two below it query the ActivityComponent on each get(), not at
   * construction, so they pick up whatever it returns at injection time. A null value throws
   * NullPointerException with the message shown.
   */
  private static class ActivityRefer implements Provider<String> {
    private final ActivityComponent activityComponent;

    ActivityRefer(ActivityComponent activityComponent) {
      this.activityComponent = activityComponent;
    }

    @Override
    public String get() {
      return Preconditions.checkNotNull(activityComponent.refer(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class ActivityContext implements Provider<Context> {
    private final ActivityComponent activityComponent;

    ActivityContext(ActivityComponent activityComponent) {
      this.activityComponent = activityComponent;
    }

    @Override
    public Context get() {
      return Preconditions.checkNotNull(activityComponent.context(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class ActivityLifecycle implements Provider<LifecycleProvider<?>> {
    private final ActivityComponent activityComponent;

    ActivityLifecycle(ActivityComponent activityComponent) {
      this.activityComponent = activityComponent;
    }

    @Override
    public LifecycleProvider<?> get() {
      return Preconditions.checkNotNull(activityComponent.lifecycle(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
