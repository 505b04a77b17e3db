/*
 * Both lists default to null, so a no-argument constructor exists, and both fields stay mutable.
 */
package com.green.baselibrary.data.protocol

data class CitiesGroup(var hotList: List<String>?=null, var cities: List<CityModel>?=null)
