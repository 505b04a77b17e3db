/*
 * Sets the repository field of an existing VideoInfoServiceImpl from a stored VideoInfoRepository
 * provider. The provider is read only when injectMembers runs, once per call.
 */
package com.green.videosdk.service.impl;

import com.green.videosdk.data.respository.VideoInfoRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VideoInfoServiceImpl_MembersInjector
    implements MembersInjector<VideoInfoServiceImpl> {
  private final Provider<VideoInfoRepository> repositoryProvider;

  public VideoInfoServiceImpl_MembersInjector(Provider<VideoInfoRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<VideoInfoServiceImpl> create(
      Provider<VideoInfoRepository> repositoryProvider) {
    return new VideoInfoServiceImpl_MembersInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(VideoInfoServiceImpl instance) {
    // A null instance throws a NullPointerException before the provider is asked for a repository.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.repository = repositoryProvider.get();
  }
}
