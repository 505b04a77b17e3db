// Stand-in for ARouter's Postcard (collects extras and starts the routed activity): no registry serves a working router here.
package com.alibaba.android.arouter.facade

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.alibaba.android.arouter.launcher.ARouter
import java.io.Serializable

class Postcard(val path: String) {
    private val extras = Bundle()
    private var flags = 0

    fun withString(key: String, value: String?): Postcard = apply { extras.putString(key, value) }

    fun withInt(key: String, value: Int): Postcard = apply { extras.putInt(key, value) }

    fun withBoolean(key: String, value: Boolean): Postcard = apply { extras.putBoolean(key, value) }

    fun withSerializable(key: String, value: Serializable?): Postcard = apply { extras.putSerializable(key, value) }

    fun withFlags(flag: Int): Postcard = apply { flags = flag }

    /** Starts the activity routed to [path] from the application; returns its Intent, or null when nothing matches. */
    fun navigation(): Any? {
        val context: Context = ARouter.application ?: run {
            Log.e(ARouter.TAG, "ARouter.init was not called; cannot open $path")
            return null
        }
        val target = ARouter.getInstance().resolve(context, path) ?: run {
            Log.w(ARouter.TAG, "no activity has @Route(path = \"$path\")")
            return null
        }
        val intent = Intent(context, target).putExtras(extras)
        if (flags != 0) intent.flags = flags
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
        return intent
    }
}
