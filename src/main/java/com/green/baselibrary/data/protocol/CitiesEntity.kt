/*
 * Pairs a list of CityA entries with one hot string.
 */
package com.green.baselibrary.data.protocol

data class CitiesEntity (val first: List<CityA>, val hot: String)
