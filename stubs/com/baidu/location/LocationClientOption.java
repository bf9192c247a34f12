// Stand-in for Baidu's location SDK (a device, not served): client options, accepted and kept;
// the stand-in client reports one fix per start()/requestLocation() whatever they say.
package com.baidu.location;

public class LocationClientOption {
    boolean openGps;
    String coorType;
    int scanSpan;

    public void setOpenGps(boolean openGps) { this.openGps = openGps; }
    public void setCoorType(String coorType) { this.coorType = coorType; }
    public void setScanSpan(int scanSpan) { this.scanSpan = scanSpan; }
}
