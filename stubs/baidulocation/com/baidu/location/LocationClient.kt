// Stand-in for the Baidu location SDK (reports Android's last known location as a BDLocation): no registry serves it.
package com.baidu.location

import android.content.Context
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import java.util.Locale

/**
 * Each fix is the newest last-known location among Android's providers (none reached over the
 * network). The city comes from [Geocoder] when one is present, else it is null. Fixes are
 * delivered on the main thread; with a scan span of 1000 ms or more they repeat until [stop].
 * Without any known location the listener gets a BDLocation of type [BDLocation.TypeServerError].
 */
class LocationClient(context: Context) {
    private val context: Context = context.applicationContext ?: context
    private val listeners = ArrayList<BDLocationListener>()
    private val main = Handler(Looper.getMainLooper())
    private var started = false

    var locOption: LocationClientOption = LocationClientOption()

    private val repeat = object : Runnable {
        override fun run() {
            if (!started) return
            requestLocation()
            main.postDelayed(this, locOption.scanSpan.toLong())
        }
    }

    fun registerLocationListener(listener: BDLocationListener) {
        if (listener !in listeners) listeners.add(listener)
    }

    fun start() {
        if (started) return
        started = true
        if (locOption.scanSpan >= 1000) main.postDelayed(repeat, locOption.scanSpan.toLong())
    }

    fun stop() {
        started = false
        main.removeCallbacks(repeat)
    }

    /** Looks the location up on a worker thread and reports it to every listener. */
    fun requestLocation() {
        Thread {
            val fix = locate()
            main.post { listeners.toList().forEach { it.onReceiveLocation(fix) } }
        }.start()
    }

    private fun locate(): BDLocation {
        val result = BDLocation()
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
        val best: Location? = manager?.getProviders(false).orEmpty().mapNotNull {
            try {
                manager?.getLastKnownLocation(it)
            } catch (e: SecurityException) {
                null
            } catch (e: IllegalArgumentException) {
                null
            }
        }.maxByOrNull { it.time }
        if (best == null) {
            result.locType = BDLocation.TypeServerError
            return result
        }
        result.latitude = best.latitude
        result.longitude = best.longitude
        result.locType = BDLocation.TypeCacheLocation
        if (Geocoder.isPresent()) {
            result.city = try {
                @Suppress("DEPRECATION")
                Geocoder(context, Locale.getDefault()).getFromLocation(best.latitude, best.longitude, 1)
                    ?.firstOrNull()?.locality
            } catch (e: Exception) {
                null
            }
        }
        return result
    }
}
