/*
 * Shared holder for a mutable REFER string and the scheme prefix.
 */
package com.green.baselibrary.manager

/**
 * manager - RouterManager
 */

class RouterManager {

    companion object {

        var REFER = ""

        const val BASE_SHEME = "lvye://"
    }

}
