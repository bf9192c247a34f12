// Stand-in for Baidu's map SDK (a renderer, not served): a marker on the map, holding its
// position, icon and title.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
    private final LatLng position;
    final BitmapDescriptor icon;
    private String title;

    Marker(LatLng position, BitmapDescriptor icon) {
        this.position = position;
        this.icon = icon;
    }

    public LatLng getPosition() { return position; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
}
