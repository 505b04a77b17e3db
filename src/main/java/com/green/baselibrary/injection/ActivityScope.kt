package com.green.baselibrary.injection

import javax.inject.Scope

/**
 * Activity生生命周期下存活
 *
 * 描述:     页面生命周期的存活
 */
@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class ActivityScope
