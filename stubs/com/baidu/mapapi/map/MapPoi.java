// Stand-in for Baidu's map SDK (a renderer, not served): a point of interest on the map. The
// stand-in map has none, so OnMapClickListener.onMapPoiClick is never called.
package com.baidu.mapapi.map;

public class MapPoi {
}
