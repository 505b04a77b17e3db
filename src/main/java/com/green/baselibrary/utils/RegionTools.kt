/*
 * Parses the bundled region_zh.txt asset into a country, province and city tree kept in the
 * top-level countries list. Each line is split on "|" and sorted by its first field. A key with no
 * underscore makes a country. One underscore past the current country prefix makes a province, and
 * more make a city. Each entry is attached to the most recently added parent. prepareData must run
 * before countries is read, because the lateinit list is only assigned here.
 */
package com.green.baselibrary.utils

import android.content.Context
import com.orhanobut.logger.Logger

lateinit var countries : List<Country>

fun prepareData(context: Context) {
    val content = context.assets.open("region_zh.txt").bufferedReader().use {
        it.readLines()
    }
    Logger.d("content ${content}")

    var curCountry: String? = null
    countries = ArrayList()

    for (item in content) {
        val line = item.split("|")
        when {
            line.size >= 2 && line[0].contains("_") -> {
                // Example: with curCountry CN, key CN_11 leaves 11 and is a province, while
                // CN_11_01 leaves 11_01 and is a city.
                if (line[0].replaceFirst(curCountry + "_",
                        "").contains("_")) {
                    // city
                    val city = City(line[0], line[1])
                    // A city that arrives before any country or province is dropped without
                    // notice.
                    if (countries.isNotEmpty()) {
                        val curCountry = (countries as ArrayList<Country>).last()
                        if (curCountry.provinces.isNotEmpty()) {
                            curCountry.provinces.last().cities.add(city)
                        }
                    }
                } else {
                    // province
                    val province = Province(line[0], line[1])
                    if (countries.isNotEmpty()) {
                        val curCountry = (countries as ArrayList<Country>).last()
                        curCountry.provinces.add(province)
                    }
                }
            }

            line.size == 2 -> {
                // country
                (countries as ArrayList<Country>).add(Country(line[0], line[1]))
                curCountry = line[0]
            }

            // any other line ends the parsing
            else -> break
        }
    }
}
