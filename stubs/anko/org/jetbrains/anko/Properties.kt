// Stand-in for Anko (textColor / imageResource view properties): no registry serves it.
package org.jetbrains.anko

import android.widget.ImageView
import android.widget.TextView

var TextView.textColor: Int
    get() = currentTextColor
    set(value) = setTextColor(value)

/** Write-only in use; reading gives 0 because an ImageView does not keep its resource id. */
var ImageView.imageResource: Int
    get() = 0
    set(value) = setImageResource(value)
