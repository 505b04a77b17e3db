// Stand-in for NiceDialog's ViewHolder (finds views in the dialog layout and sets their click listeners): no registry serves it.
package com.shehuan.nicedialog

import android.util.SparseArray
import android.view.View

class ViewHolder(val convertView: View) {

    private val views = SparseArray<View>()

    @Suppress("UNCHECKED_CAST")
    fun <T : View> getView(viewId: Int): T? {
        var view = views.get(viewId)
        if (view == null) {
            view = convertView.findViewById(viewId)
            if (view != null) views.put(viewId, view)
        }
        return view as T?
    }

    fun setOnClickListener(viewId: Int, listener: View.OnClickListener?) {
        getView<View>(viewId)?.setOnClickListener(listener)
    }
}
