/*
 * Holds a province's key and display value, plus the cities parsed under it.
 */
package com.green.baselibrary.utils

data class Province(
    var key: String?,
    var value: String?,
    var cities: MutableList<City> = ArrayList()
)
