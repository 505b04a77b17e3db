/*
 * Dagger binding: every request for FansService receives the FansServiceImpl that Dagger supplies
 * here.
 */
package com.green.usercenter.injection.module

import com.green.usercenter.service.FansService
import com.green.usercenter.service.impl.FansServiceImpl
import dagger.Module
import dagger.Provides

@Module
class FansModule{

    @Provides
    fun provideFansService(service: FansServiceImpl):FansService{
        return service
    }
}
