/*
 * Binds City items from the base adapter's dataList into item_region rows, with one plain
 * ViewHolder per inflated row and no extra state.
 */
package com.green.usercenter.ui.activity

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.green.baselibrary.ext.setVisible
import com.green.baselibrary.ui.adapter.BaseRecyclerViewAdapter
import com.green.baselibrary.utils.City
import com.green.usercenter.R
import kotlinx.android.synthetic.main.item_region.view.*

class CityAdapter constructor(context: Context) : BaseRecyclerViewAdapter<City, CityAdapter.ViewHolder>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(mContext).inflate(R.layout.item_region, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val city = dataList[position]
        // Cities are the last level, so the drill-down arrow is hidden. This runs on every bind
        // because recycled rows all come from the same layout.
        holder.itemView.mArrowIcon.setVisible(false)
        holder.itemView.mCityView.text = city.value
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

}
