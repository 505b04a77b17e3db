// Stand-in for Umeng Meizu push channel (receiver for Meizu push broadcasts; with no Meizu service it only logs what it gets): no registry serves it.
package org.android.agoo.mezu

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

open class MeizuPushReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        Log.d("MeizuPushReceiver", "received ${intent?.action}")
    }
}
