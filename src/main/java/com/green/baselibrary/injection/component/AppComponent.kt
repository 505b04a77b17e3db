/*
 * The Singleton Dagger component built from AppModule; it exposes a Context to components that
 * declare it as a dependency.
 */
package com.green.baselibrary.injection.component

import android.content.Context

import com.green.baselibrary.injection.module.AppModule

import dagger.Component

import javax.inject.Singleton

/**
 * Daager2 框架
 */

@Singleton
@Component(modules = [AppModule::class])
interface AppComponent {
    fun context(): Context
}
