// Stand-in for Matisse (image picker entry and result reader): no registry serves it.
package com.zhihu.matisse

import android.content.Intent
import androidx.fragment.app.Fragment

/**
 * Entry point of the picker. The stand-in keeps the request (see [SelectionCreator]) but opens no
 * picker screen; a result comes back only if the host receives an Intent carrying
 * [EXTRA_RESULT_SELECTION_PATH], which [obtainPathResult] reads.
 */
class Matisse private constructor(val fragment: Fragment) {

    fun choose(mimeTypes: Set<MimeType>): SelectionCreator = SelectionCreator(this, mimeTypes)

    companion object {
        const val EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path"

        @JvmStatic
        fun from(fragment: Fragment): Matisse = Matisse(fragment)

        /** Paths of the picked files, in the order chosen; empty when the Intent carries none. */
        @JvmStatic
        fun obtainPathResult(data: Intent?): MutableList<String> =
            data?.getStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH) ?: ArrayList()
    }
}
