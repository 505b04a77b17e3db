// Stand-in for the Baidu location SDK (one location fix): no registry serves it.
package com.baidu.location;

/** Java so that Kotlin callers may use both getCity() and the property form (location.longitude). */
public class BDLocation {
    public static final int TypeNone = 0;
    public static final int TypeCacheLocation = 65;
    public static final int TypeServerError = 167;

    private double latitude;
    private double longitude;
    private String city;
    private int locType = TypeNone;

    public double getLatitude() { return latitude; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
    public double getLongitude() { return longitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public int getLocType() { return locType; }
    public void setLocType(int locType) { this.locType = locType; }
}
