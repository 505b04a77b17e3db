/*
 * Dagger binding: requests for UploadService receive the UploadServiceImpl Dagger supplies;
 * UserComponent installs this module.
 */
package com.green.usercenter.injection.module

import com.green.usercenter.service.UploadService
import com.green.usercenter.service.impl.UploadServiceImpl
import dagger.Module
import dagger.Provides

@Module
class UploadModule{

    @Provides
    fun provideUploadService(uploadService: UploadServiceImpl):UploadService{
        return uploadService
    }
}
