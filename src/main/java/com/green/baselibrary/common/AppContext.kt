/*
 * Wraps the Application held in INSTANCE, so first use must follow its assignment.
 */
package com.green.baselibrary.common

import android.content.ContextWrapper

object AppContext : ContextWrapper(INSTANCE)
