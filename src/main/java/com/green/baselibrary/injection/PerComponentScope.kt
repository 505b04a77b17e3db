/*
 * A custom javax.inject scope annotation, kept at runtime, for marking scoped Dagger bindings.
 */
package com.green.baselibrary.injection

import javax.inject.Scope

@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class PerComponentScope
