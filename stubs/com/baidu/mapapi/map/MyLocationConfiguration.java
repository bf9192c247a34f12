// Stand-in for Baidu's map SDK (a renderer, not served): only the location display mode the
// code names.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
    public enum LocationMode {
        NORMAL
    }
}
