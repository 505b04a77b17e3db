/*
 * Finds the current city. The newest last-known fix among the enabled providers is reverse
 * geocoded in a Chinese locale, and its locality is returned, or its admin area when there is no
 * locality.
 */
package com.green.usercenter.location

import android.annotation.SuppressLint
import android.content.Context
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import java.util.Locale

/**
 * 当前所在城市：取系统最近一次定位，再由 Geocoder 换成城市名。
 * 没有定位权限时系统抛出 SecurityException，由调用方处理；没有定位结果时 city 为 null。
 */
class LocationProvider(private val context: Context) {

    val city: String?
        get() {
            val location = lastLocation() ?: return null
            // Geocoding runs again on every read of city and asks for at most one address.
            val addresses = Geocoder(context, Locale.CHINA).getFromLocation(location.latitude, location.longitude, 1)
            val address = addresses?.firstOrNull() ?: return null
            return address.locality ?: address.adminArea
        }

    @SuppressLint("MissingPermission")
    private fun lastLocation(): Location? {
        // A provider with no fix gives null, which mapNotNull drops; if no provider has a fix, the
        // result is null.
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // 取各定位来源中最新的一次
        return manager.getProviders(true)
            .mapNotNull { manager.getLastKnownLocation(it) }
            .maxByOrNull { it.time }
    }
}
