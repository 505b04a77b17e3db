// Stand-in for ZoomPreviewPicture (builds the preview request and opens GPreviewActivity): no registry serves it.
package com.previewlibrary

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import com.previewlibrary.enitity.IThumbViewInfo

class GPreviewBuilder private constructor(private val activity: Activity) {

    enum class IndicatorType { Dot, Number }

    private val intent = Intent(activity, GPreviewActivity::class.java)

    /** Opens [className] (a GPreviewActivity subclass) instead of the plain preview screen. */
    fun to(className: Class<*>) = apply { intent.setClass(activity, className) }

    fun <T : IThumbViewInfo> setData(list: List<T>) = apply {
        intent.putParcelableArrayListExtra(GPreviewActivity.KEY_IMAGE_PATHS, ArrayList(list))
    }

    fun setCurrentIndex(index: Int) = apply { intent.putExtra(GPreviewActivity.KEY_POSITION, index) }

    /** When true, a tap on a picture closes the preview. */
    fun setSingleFling(singleFling: Boolean) = apply { intent.putExtra(GPreviewActivity.KEY_SINGLE_FLING, singleFling) }

    fun setType(type: IndicatorType) = apply { intent.putExtra(GPreviewActivity.KEY_TYPE, type.name) }

    fun start() {
        activity.startActivity(intent)
        activity.overridePendingTransition(0, 0)
    }

    companion object {
        @JvmStatic
        fun from(activity: Activity?): GPreviewBuilder =
            GPreviewBuilder(requireNotNull(activity) { "GPreviewBuilder needs an Activity" })

        @JvmStatic
        fun from(fragment: Fragment): GPreviewBuilder = GPreviewBuilder(fragment.requireActivity())
    }
}
