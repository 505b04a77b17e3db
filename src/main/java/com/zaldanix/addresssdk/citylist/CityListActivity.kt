/*
 * Shows a list of cities from getCityGroup: hot cities first, then the cities grouped by nameSort
 * under a header for each value. onCreate flattens the sections into (isHeader, text) pairs, and
 * CityAdapter renders each pair with a header or a city layout. Tapping a city sets result code 2
 * with the name in extra "city" and finishes.
 */
package com.zaldanix.addresssdk.citylist

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.green.baselibrary.ui.activity.BaseActivity
import com.green.baselibrary.utils.getCityGroup
import com.zaldanix.toolssdk.R
import kotlinx.android.synthetic.main.activity_city_list.*

/**
 * 城市选择：列出 Hawk "city_list" 中的热门城市和按首字母分组的城市，
 * 选中后以 extra "city" 和结果码 2 返回。
 */
class CityListActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_city_list)
        mToolbar.setNavigationOnClickListener {
            finish()
        }

        val rows = mutableListOf<Pair<Boolean, String>>()
        // A null group or missing lists leave those sections out, down to an empty list.
        val cityGroup = getCityGroup()
        val hotList = cityGroup?.hotList
        if (!hotList.isNullOrEmpty()) {
            rows.add(true to getString(R.string.city_list_hot))
            hotList.forEach { rows.add(false to it) }
        }
        // groupBy keeps the keys in the order they are first seen, so groups follow the order of
        // the data, not the alphabet; a null nameSort goes under an empty header.
        cityGroup?.cities?.groupBy { it.nameSort ?: "" }?.forEach { (first, cities) ->
            rows.add(true to first)
            // A null city name shows as an empty row.
            cities.forEach { rows.add(false to (it.cityName ?: "")) }
        }

        mRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        mRecyclerView.adapter = CityAdapter(rows) { city ->
            setResult(RESULT_CITY, Intent().putExtra("city", city))
            finish()
        }
    }

    /**
     * 行：first 为 true 时是分组标题，否则是城市名
     */
    private class CityAdapter(private val rows: List<Pair<Boolean, String>>,
                              private val onCityClick: (String) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemViewType(position: Int) = if (rows[position].first) TYPE_HEAD else TYPE_CITY

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val layout = if (viewType == TYPE_HEAD) R.layout.item_city_list_head else R.layout.item_city_list
            val itemView = LayoutInflater.from(parent.context).inflate(layout, parent, false)
            // A bare holder is enough because binding casts itemView to TextView, so both item
            // layouts must have a TextView as their root.
            return object : RecyclerView.ViewHolder(itemView) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val row = rows[position]
            (holder.itemView as TextView).text = row.second
            if (row.first) {
                holder.itemView.setOnClickListener(null)
            } else {
                // The captured row text is the value that is returned as the result.
                holder.itemView.setOnClickListener { onCityClick(row.second) }
            }
        }

        override fun getItemCount() = rows.size
    }

    companion object {
        const val RESULT_CITY = 2
        private const val TYPE_HEAD = 0
        private const val TYPE_CITY = 1
    }
}
