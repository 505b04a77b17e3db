/*
 * Binds the CommentService interface to CommentServiceImpl, which Dagger builds through its
 * @Inject constructor and then field-injects.
 */
package com.zaldanix.comment.injection.module

import com.zaldanix.comment.service.CommentService
import com.zaldanix.comment.service.impl.CommentServiceImpl

import dagger.Module
import dagger.Provides

@Module
class CommentModule {

    @Provides
    fun provideCommentService(service: CommentServiceImpl): CommentService {
        return service
    }
}
