/*
 * Dagger module that binds the CreateNoteService interface to an injected CreateServiceImpl,
 * returning the instance Dagger built.
 */
package com.zaldanix.com.lvye.injection.module

import com.zaldanix.com.lvye.service.CreateNoteService
import com.zaldanix.com.lvye.service.impl.CreateServiceImpl
import dagger.Module
import dagger.Provides

@Module
class CreateNoteModule {

    @Provides
    fun provideNotesService(service: CreateServiceImpl): CreateNoteService{
        return service
    }
}
