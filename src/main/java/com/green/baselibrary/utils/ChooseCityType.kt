/*
 * Three-value enum naming region levels: Country, Province and City.
 */
package com.green.baselibrary.utils

enum class ChooseCityType {
    Country,Province,City
}
