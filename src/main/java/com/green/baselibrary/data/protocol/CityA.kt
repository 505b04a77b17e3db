/*
 * Holds two strings, city and first, compared by value.
 */
package com.green.baselibrary.data.protocol

data class CityA (val city: String, val first: String)
