// Stand-in for the Baidu location SDK (request options): no registry serves it.
package com.baidu.location

class LocationClientOption {
    var addrType: String = "noaddr"
        private set
    var coorType: String = "gcj02"
        private set
    var scanSpan: Int = 0
        private set
    var isOpenGps: Boolean = false

    fun setAddrType(type: String) { addrType = type }
    fun setCoorType(type: String) { coorType = type }
    /** Interval between fixes in ms; under 1000 means a single fix per start/request. */
    fun setScanSpan(span: Int) { scanSpan = span }
}
