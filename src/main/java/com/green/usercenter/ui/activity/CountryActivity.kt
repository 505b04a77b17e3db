/*
 * Top of the region picker: lists every country from the shared countries list, plus a row showing
 * the device's located city. A country without provinces is chosen directly by posting a
 * RegionEvent. Otherwise ProvinceActivity opens with the country's position as "index". The screen
 * stays registered on the default EventBus from onCreate to onDestroy and finishes on any
 * RegionEvent, so a pick made on a deeper screen closes this one too. Location is read after a
 * permission request on API 23 and up, or straight away below that.
 */
package com.green.usercenter.ui.activity

import android.Manifest
import android.os.Build
import android.os.Bundle
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.green.baselibrary.ext.setVisible
import com.green.baselibrary.ui.activity.BaseActivity
import com.green.baselibrary.ui.adapter.BaseRecyclerViewAdapter
import com.green.baselibrary.utils.Country
import com.green.baselibrary.utils.countries
import com.green.baselibrary.utils.isEmpty
import com.green.usercenter.R
import com.green.usercenter.event.RegionEvent
import com.green.usercenter.location.LocationProvider
import kotlinx.android.synthetic.main.activity_region.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

class CountryActivity : BaseActivity() {

    /**
     * City name from the last successful getLocation, null until then. The location row posts it
     * as the chosen region.
     */
    private var mLocation: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_region)
        EventBus.getDefault().register(this)
        mLocationLayout.setVisible(true)
        val countryAdapter = CountryAdapter(this)
        mRecyclerView.layoutManager = LinearLayoutManager(this@CountryActivity, LinearLayoutManager.VERTICAL, false)
        mRecyclerView.adapter = countryAdapter
        countryAdapter.setData(countries)
        mToolbar.setNavigationOnClickListener {
            finish()
        }
        countryAdapter.setOnItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener<Country> {
            override fun onItemClick(item: Country, position: Int) {
                if (item.provinces.isEmpty()) {
                    EventBus.getDefault().post(RegionEvent(item.key, item.value))
                    finish()
                } else {
                    startActivity<ProvinceActivity>("index" to position)
                }
            }
        })
        mLocationLayout.setOnClickListener {
            // The event has an empty key because only the city name is known. Nothing is posted
            // while mLocation counts as empty under the baselibrary isEmpty check.
            if (!mLocation.isEmpty()) {
                EventBus.getDefault().post(RegionEvent("", mLocation))
                finish()
            }
        }
        mLocationView.setOnClickListener {
            location()
        }
        location()
    }

    private fun location() {
        mCityView.text = getText(R.string.location_ing)
        val build = Build.VERSION.SDK_INT
        if (build >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(this,
                    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
                    123)
        } else {
            getLocation()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: RegionEvent) {
        finish()
    }

    /**
     * Any result leads to getLocation, granted or not and whatever the request code. An exception
     * there is caught and printed, which leaves the text set by location() in place.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        getLocation()
    }

    private fun getLocation() {
        try {
            val locationProvider = LocationProvider(this)
            mLocation = locationProvider.city
            mCityView.text = mLocation
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
