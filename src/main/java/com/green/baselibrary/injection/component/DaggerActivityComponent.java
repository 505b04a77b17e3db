package com.green.baselibrary.injection.component;

import android.app.Activity;
import android.content.Context;

import com.green.baselibrary.injection.module.ActivityModule;
import com.green.baselibrary.injection.module.ActivityModule_ProvideActivityFactory;
import com.green.baselibrary.injection.module.LifecycleProviderModule;
import com.green.baselibrary.injection.module.LifecycleProviderModule_ProvideLifecycleProviderFactory;
import com.green.baselibrary.injection.module.ReferModule;
import com.green.baselibrary.injection.module.ReferModule_ProvidesReferFactory;
import com.trello.rxlifecycle3.LifecycleProvider;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Activity-scoped component: the activity (kept once), its lifecycle provider and refer, and the
 * context from the parent AppComponent.
 */
public final class DaggerActivityComponent implements ActivityComponent {
  private Provider<Activity> provideActivityProvider;

  private Provider<LifecycleProvider<?>> provideLifecycleProvider;

  private AppComponent appComponent;

  private Provider<String> providesReferProvider;

  private DaggerActivityComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    this.provideActivityProvider =
        DoubleCheck.provider(ActivityModule_ProvideActivityFactory.create(builder.activityModule));

    this.provideLifecycleProvider =
        LifecycleProviderModule_ProvideLifecycleProviderFactory.create(
            builder.lifecycleProviderModule);

    this.appComponent = builder.appComponent;

    this.providesReferProvider = ReferModule_ProvidesReferFactory.create(builder.referModule);
  }

  @Override
  public Activity activity() {
    return provideActivityProvider.get();
  }

  @Override
  public LifecycleProvider<?> lifecycle() {
    return provideLifecycleProvider.get();
  }

  @Override
  public Context context() {
    return Preconditions.checkNotNull(
        appComponent.context(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public String refer() {
    return providesReferProvider.get();
  }

  public static final class Builder {
    private ActivityModule activityModule;

    private LifecycleProviderModule lifecycleProviderModule;

    private ReferModule referModule;

    private AppComponent appComponent;

    private Builder() {}

    public ActivityComponent build() {
      if (activityModule == null) {
        throw new IllegalStateException(ActivityModule.class.getCanonicalName() + " must be set");
      }
      if (lifecycleProviderModule == null) {
        throw new IllegalStateException(
            LifecycleProviderModule.class.getCanonicalName() + " must be set");
      }
      if (referModule == null) {
        throw new IllegalStateException(ReferModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerActivityComponent(this);
    }

    public Builder activityModule(ActivityModule activityModule) {
      this.activityModule = Preconditions.checkNotNull(activityModule);
      return this;
    }

    public Builder lifecycleProviderModule(LifecycleProviderModule lifecycleProviderModule) {
      this.lifecycleProviderModule = Preconditions.checkNotNull(lifecycleProviderModule);
      return this;
    }

    public Builder referModule(ReferModule referModule) {
      this.referModule = Preconditions.checkNotNull(referModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
