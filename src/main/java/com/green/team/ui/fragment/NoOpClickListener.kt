/*
 * Click listener that ignores every click, shared wherever nothing should happen.
 */
package com.green.team.ui.fragment

import android.view.View

internal object NoOpClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
    }
}
