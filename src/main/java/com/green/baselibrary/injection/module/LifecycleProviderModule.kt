/*
 * Dagger module that supplies the lifecycle provider passed in when the component is built.
 */
package com.green.baselibrary.injection.module

import com.trello.rxlifecycle3.LifecycleProvider
import dagger.Module
import dagger.Provides

@Module
class LifecycleProviderModule (private val lifecycleProvider: LifecycleProvider<*>) {

    /**
     * Unscoped, but every call returns the one stored provider.
     */
    @Provides
    fun provideLifecycleProvider() : LifecycleProvider<*> {
        return lifecycleProvider
    }

}
