// Stand-in for the short-video demo's BaseViewHolder (sets texts on a row's views): no registry serves it.
package com.aliyun.svideo.common.baseAdapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

open class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    fun setText(viewId: Int, value: CharSequence?): BaseViewHolder {
        itemView.findViewById<TextView>(viewId).text = value
        return this
    }
}
