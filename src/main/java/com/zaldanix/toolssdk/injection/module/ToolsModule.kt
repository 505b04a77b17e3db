/*
 * Binds ToolsService to ToolsServiceImpl, so anything asking Dagger for the interface gets the
 * injectable implementation.
 */
package com.zaldanix.toolssdk.injection.module

import com.zaldanix.toolssdk.service.ToolsService
import com.zaldanix.toolssdk.service.impl.ToolsServiceImpl

import dagger.Module
import dagger.Provides

@Module
class ToolsModule {

    @Provides
    fun provideToolsService(service: ToolsServiceImpl): ToolsService {
        return service
    }
}
