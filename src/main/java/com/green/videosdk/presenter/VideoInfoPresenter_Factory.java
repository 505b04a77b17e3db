/*
 * Builds VideoInfoPresenter instances for Dagger. Each get call creates a new presenter with its
 * no-argument constructor and passes it through the members injector, which fills its injected
 * fields before the presenter is returned.
 */
package com.green.videosdk.presenter;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class VideoInfoPresenter_Factory implements Factory<VideoInfoPresenter> {
  private final MembersInjector<VideoInfoPresenter> videoInfoPresenterMembersInjector;

  public VideoInfoPresenter_Factory(
      MembersInjector<VideoInfoPresenter> videoInfoPresenterMembersInjector) {
    this.videoInfoPresenterMembersInjector = videoInfoPresenterMembersInjector;
  }

  @Override
  public VideoInfoPresenter get() {
    // Nothing is cached, so every caller receives a separate presenter.
    return MembersInjectors.injectMembers(
        videoInfoPresenterMembersInjector, new VideoInfoPresenter());
  }

  public static Factory<VideoInfoPresenter> create(
      MembersInjector<VideoInfoPresenter> videoInfoPresenterMembersInjector) {
    return new VideoInfoPresenter_Factory(videoInfoPresenterMembersInjector);
  }
}
