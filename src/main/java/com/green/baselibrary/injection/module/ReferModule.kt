/*
 * Dagger module that binds the constructor string as a plain String.
 */
package com.green.baselibrary.injection.module

import dagger.Module
import dagger.Provides

@Module
class ReferModule (private val refer: String) {

    /**
     * Any unqualified String injected from this component receives refer.
     */
    @Provides
    fun providesRefer(): String {
        return this.refer
    }

}
