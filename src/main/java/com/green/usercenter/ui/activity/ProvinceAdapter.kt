/*
 * Binds Province items into item_region rows, labels each with its value, and shows an arrow only
 * when the province has cities to drill into.
 */
package com.green.usercenter.ui.activity

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.green.baselibrary.ui.adapter.BaseRecyclerViewAdapter
import com.green.baselibrary.utils.Province
import com.green.usercenter.R
import kotlinx.android.synthetic.main.item_region.view.*

class ProvinceAdapter constructor(context: Context) : BaseRecyclerViewAdapter<Province, ProvinceAdapter.ViewHolder>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(mContext).inflate(R.layout.item_region, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val province = dataList[position]
        holder.itemView.mCityView.text = province.value
        // Visibility is set in both branches so recycled rows don't keep the previous province's
        // arrow. GONE here matches ProvinceActivity picking the province directly instead of
        // opening CityActivity.
        if (province.cities.isEmpty()) {
            holder.itemView.mArrowIcon.visibility = View.GONE
        } else {
            holder.itemView.mArrowIcon.visibility = View.VISIBLE
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

}
