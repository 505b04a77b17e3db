/*
 * Receives a location fix, saves its city, longitude and latitude into AppSp, stops the client
 * after that result and forwards the location to UserCenter.
 */
package com.zaldanix.addresssdk.citylist

import com.baidu.location.BDLocation
import com.baidu.location.BDLocationListener
import com.baidu.location.LocationClient
import com.green.baselibrary.manager.UserCenter
import com.green.baselibrary.utils.AppSp
import com.green.baselibrary.utils.toString2
import com.orhanobut.logger.Logger

import java.lang.ref.WeakReference

class LocationListener(private val mLocationClient:WeakReference<LocationClient>?) : BDLocationListener{
    override fun onReceiveLocation(location: BDLocation?) {
        Logger.e("BDLocation>>> ${location?.getCity()}")
        // If the location or city is missing, the saved city falls back to 北京, but UserCenter gets
        // the raw, possibly null, city.
        val cityName = location?.getCity() ?: "北京"
        AppSp.locationCity = cityName.toString2()
        AppSp.locationLong = location?.getLongitude().toString2()
        AppSp.locationLat = location?.getLatitude().toString2()
        // The stop goes through the weak reference, so nothing happens if the client is gone.
        mLocationClient?.get()?.stop()
        UserCenter.notifyLocation(location?.getCity(),location?.longitude,location?.latitude)

        Logger.e("BDLocation>>> ${location?.getCity()}}")
    }
}
