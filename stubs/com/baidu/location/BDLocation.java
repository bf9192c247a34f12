// Stand-in for Baidu's location SDK (a device, not served): a location fix.
package com.baidu.location;

public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final float radius;
    private final String city;
    private final String address;

    /**
     * Package-private in this stub; the SDK's BDLocation has a public constructor and setters.
     */
    BDLocation(double latitude, double longitude, float radius, String city, String address) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.city = city;
        this.address = address;
    }

    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }
    public float getRadius() { return radius; }
    public String getCity() { return city; }
    public String getAddrStr() { return address; }
}
