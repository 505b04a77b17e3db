/*
 * Supplies VideoInfoRepository objects through one shared, stateless factory instance returned by
 * create, with each get() constructing a new repository.
 */
package com.green.videosdk.data.respository;

import dagger.internal.Factory;

public final class VideoInfoRepository_Factory implements Factory<VideoInfoRepository> {
  private static final VideoInfoRepository_Factory INSTANCE = new VideoInfoRepository_Factory();

  @Override
  public VideoInfoRepository get() {
    return new VideoInfoRepository();
  }

  public static Factory<VideoInfoRepository> create() {
    return INSTANCE;
  }
}
