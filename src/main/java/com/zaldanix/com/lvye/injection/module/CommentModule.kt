/*
 * Dagger module that binds the CommentService interface to an injected CommentServiceImpl,
 * returning the instance Dagger built.
 */
package com.zaldanix.com.lvye.injection.module

import com.zaldanix.com.lvye.service.CommentService
import com.zaldanix.com.lvye.service.impl.CommentServiceImpl
import dagger.Module
import dagger.Provides

@Module
class CommentModule {

    @Provides
    fun provideCommentService(service: CommentServiceImpl): CommentService{
        return service
    }
}
