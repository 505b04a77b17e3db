// Stand-in for Umeng push (activity opened by a vendor-channel notification; hands its intent to onMessage): no registry serves it.
package com.umeng.message

import android.app.Activity
import android.content.Intent
import android.os.Bundle

open class UmengNotifyClickActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onMessage(intent)
    }

    /** The intent carries the message JSON under "body"; subclasses read it. */
    open fun onMessage(intent: Intent?) {
    }
}
