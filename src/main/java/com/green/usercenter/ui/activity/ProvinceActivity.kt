/*
 * Middle level of the region picker: lists the provinces of the country at the "index" extra,
 * which defaults to 0. A province without cities is picked by posting a RegionEvent. Otherwise
 * CityActivity opens with the same index plus the province position as "sub_index". Like
 * CountryActivity, this screen is subscribed to RegionEvent between onCreate and onDestroy and
 * finishes when one arrives, so a city pick closes it too.
 */
package com.green.usercenter.ui.activity

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.green.baselibrary.ui.activity.BaseActivity
import com.green.baselibrary.ui.adapter.BaseRecyclerViewAdapter
import com.green.baselibrary.utils.Province
import com.green.baselibrary.utils.countries
import com.green.usercenter.R
import com.green.usercenter.event.RegionEvent
import kotlinx.android.synthetic.main.activity_region.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

class ProvinceActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_region)
        EventBus.getDefault().register(this)
        val index = intent.getIntExtra("index", 0)
        val provinceAdapter = ProvinceAdapter(this)
        mRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        mRecyclerView.adapter = provinceAdapter
        provinceAdapter.setData(countries[index].provinces)
        mToolbar.setNavigationOnClickListener {
            finish()
        }
        provinceAdapter.setOnItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener<Province> {
            override fun onItemClick(item: Province, position: Int) {
                if (item.cities.isEmpty()) {
                    EventBus.getDefault().post(RegionEvent(item.key, item.value))
                    finish()
                } else {
                    // Passing index again lets CityActivity reach
                    // countries[index].provinces[sub_index] with no other shared state.
                    startActivity<CityActivity>("index" to index, "sub_index" to position)
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Runs on the main thread. The event's content is ignored; only its arrival matters.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: RegionEvent) {
        finish()
    }

}
