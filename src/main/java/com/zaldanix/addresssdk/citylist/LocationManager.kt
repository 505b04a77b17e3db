/*
 * Creates a single location client lazily, configures it and registers a LocationListener, then
 * starts it and requests a fix on every location() call.
 */
package com.zaldanix.addresssdk.citylist

import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.green.baselibrary.common.AppContext
import com.orhanobut.logger.Logger

import java.lang.ref.WeakReference

class LocationManager{

    private var locationClient : LocationClient? = null

    fun location(){
        // Setup runs only on the first call; later calls reuse the same client and listener.
        if (locationClient == null) {
            locationClient = LocationClient(AppContext.getBaseContext())
            Logger.e("BDLocation>>> location123")
            // The listener holds a weak reference so it can stop this client after its first
            // result.
            locationClient?.registerLocationListener(LocationListener(WeakReference(locationClient)))
            val option = LocationClientOption()
            option.setAddrType("all")
            option.isOpenGps = true // 打开gps
            option.setCoorType("bd09ll") // 设置坐标类型
            option.setScanSpan(2000)
            locationClient?.locOption = option
        }
        locationClient?.start()

        locationClient?.requestLocation()
    }
}
