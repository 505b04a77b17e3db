/*
 * Holds one city's name and its sort key as plain mutable strings, each read and written through
 * its own getter and setter.
 */
package com.green.baselibrary.data.protocol;

/**
 * 城市 代码
 */
public class CityModel {

    private String CityName;

    public String getCityName() {
        return CityName;
    }

    public void setCityName(String cityName) {
        CityName = cityName;
    }

    public String getNameSort() {
        return NameSort;
    }

    public void setNameSort(String nameSort) {
        NameSort = nameSort;
    }

    private String NameSort;
}
