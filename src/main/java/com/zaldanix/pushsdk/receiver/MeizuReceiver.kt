/*
 * Extends the Meizu push receiver: the parent handles each broadcast first, then the context and
 * intent are logged.
 */
package com.zaldanix.pushsdk.receiver

import android.content.Context
import android.content.Intent
import com.orhanobut.logger.Logger
import org.android.agoo.mezu.MeizuPushReceiver

class MeizuReceiver  : MeizuPushReceiver (){
    override fun onReceive(context: Context?, intent: Intent?) {
        super.onReceive(context, intent)
        Logger.e("custom onReceive $context , $intent")

    }
}
