// Stand-in for the Baidu location SDK (receives location fixes): no registry serves it.
package com.baidu.location

interface BDLocationListener {
    fun onReceiveLocation(location: BDLocation?)
}
