/*
 * No-op TextWatcher; subclasses override only the callbacks they need.
 */
package com.green.baselibrary.listener

import android.text.Editable
import android.text.TextWatcher

open class MyTextWatcher : TextWatcher {
    /**
     * Empty bodies keep unused callbacks from needing overrides.
     */
    override fun afterTextChanged(editable: Editable) {}
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
}
