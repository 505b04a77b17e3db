/*
 * Creates VideoInfoServiceImpl objects for Dagger. Get builds a new instance with the no-argument
 * constructor and runs the stored members injector on it before returning it, so the instance's
 * fields are filled by whatever injector was passed to create or the constructor.
 */
package com.green.videosdk.service.impl;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class VideoInfoServiceImpl_Factory implements Factory<VideoInfoServiceImpl> {
  private final MembersInjector<VideoInfoServiceImpl> videoInfoServiceImplMembersInjector;

  public VideoInfoServiceImpl_Factory(
      MembersInjector<VideoInfoServiceImpl> videoInfoServiceImplMembersInjector) {
    this.videoInfoServiceImplMembersInjector = videoInfoServiceImplMembersInjector;
  }

  @Override
  public VideoInfoServiceImpl get() {
    return MembersInjectors.injectMembers(
        videoInfoServiceImplMembersInjector, new VideoInfoServiceImpl());
  }

  public static Factory<VideoInfoServiceImpl> create(
      MembersInjector<VideoInfoServiceImpl> videoInfoServiceImplMembersInjector) {
    return new VideoInfoServiceImpl_Factory(videoInfoServiceImplMembersInjector);
  }
}
