/*
 * Dagger module binding the VideoInfoService interface to its injectable implementation.
 */
package com.green.videosdk.injection.module

import com.green.videosdk.service.VideoInfoService
import com.green.videosdk.service.impl.VideoInfoServiceImpl
import dagger.Module
import dagger.Provides

@Module
class VideoInfoModule {
    @Provides
    fun provideVideosService(service: VideoInfoServiceImpl):VideoInfoService = service
}
