/*
 * Dagger module that binds NotesService to an injected NotesServiceImpl; Dagger constructs the
 * implementation and the provider simply returns it.
 */
package com.zaldanix.com.lvye.injection.module

import com.zaldanix.com.lvye.service.NotesService
import com.zaldanix.com.lvye.service.impl.NotesServiceImpl
import dagger.Module
import dagger.Provides

@Module
class NotesModule {

    @Provides
    fun provideNotesService(service: NotesServiceImpl): NotesService{
        return service
    }
}
