package com.green.baselibrary.utils

/**
 * provinces starts as an empty mutable list so the region parser can append to it in place.
 */
data class Country(
    var key: String?,
    var value: String?,
    var provinces: MutableList<Province> = ArrayList()
)
