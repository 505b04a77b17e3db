/*
 * Supplies a VideoInfoService to Dagger: on every get call it takes a VideoInfoServiceImpl from
 * its provider and hands it to the module's provideVideosService method.
 */
package com.green.videosdk.injection.module;

import com.green.videosdk.service.VideoInfoService;
import com.green.videosdk.service.impl.VideoInfoServiceImpl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class VideoInfoModule_ProvideVideosServiceFactory
    implements Factory<VideoInfoService> {
  private final VideoInfoModule module;

  private final Provider<VideoInfoServiceImpl> serviceProvider;

  public VideoInfoModule_ProvideVideosServiceFactory(
      VideoInfoModule module, Provider<VideoInfoServiceImpl> serviceProvider) {
    this.module = module;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public VideoInfoService get() {
    // Each call pulls a new value from serviceProvider, so whether instances are shared depends on
    // that provider. A null result from the module throws instead of being returned.
    return Preconditions.checkNotNull(
        module.provideVideosService(serviceProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<VideoInfoService> create(
      VideoInfoModule module, Provider<VideoInfoServiceImpl> serviceProvider) {
    return new VideoInfoModule_ProvideVideosServiceFactory(module, serviceProvider);
  }
}
