/*
 * Fills the injected fields of an existing VideoInfoPresenter from five providers: the lifecycle
 * provider, an Android Context, a refer string, the video info service and the fans service. The
 * constructor and create only store the providers. Nothing is fetched until injectMembers runs,
 * and each call reads every provider again.
 */
package com.green.videosdk.presenter;

import android.content.Context;

import com.green.usercenter.service.FansService;
import com.green.videosdk.service.VideoInfoService;
import com.trello.rxlifecycle3.LifecycleProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VideoInfoPresenter_MembersInjector
    implements MembersInjector<VideoInfoPresenter> {
  private final Provider<LifecycleProvider<?>> lifecycleProvider;

  private final Provider<Context> contextProvider;

  private final Provider<String> referProvider;

  private final Provider<VideoInfoService> videosServiceProvider;

  private final Provider<FansService> fansServiceProvider;

  public VideoInfoPresenter_MembersInjector(
      Provider<LifecycleProvider<?>> lifecycleProvider,
      Provider<Context> contextProvider,
      Provider<String> referProvider,
      Provider<VideoInfoService> videosServiceProvider,
      Provider<FansService> fansServiceProvider) {
    this.lifecycleProvider = lifecycleProvider;
    this.contextProvider = contextProvider;
    this.referProvider = referProvider;
    this.videosServiceProvider = videosServiceProvider;
    this.fansServiceProvider = fansServiceProvider;
  }

  public static MembersInjector<VideoInfoPresenter> create(
      Provider<LifecycleProvider<?>> lifecycleProvider,
      Provider<Context> contextProvider,
      Provider<String> referProvider,
      Provider<VideoInfoService> videosServiceProvider,
      Provider<FansService> fansServiceProvider) {
    return new VideoInfoPresenter_MembersInjector(
        lifecycleProvider,
        contextProvider,
        referProvider,
        videosServiceProvider,
        fansServiceProvider);
  }

  @Override
  public void injectMembers(VideoInfoPresenter instance) {
    // A null target fails with a NullPointerException before any provider is queried.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are assigned in this fixed order, with one provider call each. If a provider throws,
    // the fields before it stay set and the later ones are left as they were.
    instance.lifecycleProvider = lifecycleProvider.get();
    instance.context = contextProvider.get();
    instance.refer = referProvider.get();
    instance.videosService = videosServiceProvider.get();
    instance.fansService = fansServiceProvider.get();
  }
}
