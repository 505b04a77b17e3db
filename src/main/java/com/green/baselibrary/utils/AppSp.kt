/*
 * Exposes five string settings as mutable companion properties, each delegated to a Preference
 * built from the app context and the companion's JVM class name; envUrl differs from the other
 * four only in its third argument, "0" instead of an empty string.
 */
package com.green.baselibrary.utils

import com.green.baselibrary.common.AppContext
import com.green.baselibrary.ext.Preference
import kotlin.reflect.jvm.jvmName

class AppSp{
    companion object{
        var envUrl: String by Preference(AppContext, "", "0", Companion::class.jvmName)
        var locationSp: String by Preference(AppContext,"","", Companion::class.jvmName)
        var locationCity: String by Preference(AppContext,"","", Companion::class.jvmName)
        var locationLong: String by Preference(AppContext,"","", Companion::class.jvmName)
        var locationLat: String by Preference(AppContext,"","", Companion::class.jvmName)
    }
}
