/*
 * Shows the cities of one province, found by the "index" and "sub_index" extras in the shared
 * countries tree, and ends the region pick. Tapping a city posts a RegionEvent with its key and
 * value on the default EventBus and closes this screen. The Province and Country screens subscribe
 * to that event and finish as well.
 */
package com.green.usercenter.ui.activity

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.green.baselibrary.ui.activity.BaseActivity
import com.green.baselibrary.ui.adapter.BaseRecyclerViewAdapter
import com.green.baselibrary.utils.City
import com.green.baselibrary.utils.countries
import com.green.usercenter.R
import com.green.usercenter.event.RegionEvent
import kotlinx.android.synthetic.main.activity_region.*
import org.greenrobot.eventbus.EventBus

class CityActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_region)
        val index = intent.getIntExtra("index", 0)
        val subIndex = intent.getIntExtra("sub_index", 0)
        val cityAdapter = CityAdapter(this)
        mRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        mRecyclerView.adapter = cityAdapter
        // Both extras default to 0 when missing, so a start without extras shows the first
        // province of the first country.
        cityAdapter.setData(countries[index].provinces[subIndex].cities)
        mToolbar.setNavigationOnClickListener {
            finish()
        }
        cityAdapter.setOnItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener<City> {
            override fun onItemClick(item: City, position: Int) {
                EventBus.getDefault().post(RegionEvent(item.key, item.value))
                finish()
            }
        })
    }

}
