// Stand-in for Baidu's map SDK (a renderer, not served): the description of a marker.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions {
    private LatLng position;
    private BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) { this.position = position; return this; }
    public MarkerOptions icon(BitmapDescriptor icon) { this.icon = icon; return this; }
    /** Accepted; the stand-in draws markers in the order added. */
    public MarkerOptions zIndex(int zIndex) { return this; }
    /** Accepted; markers are not dragged. */
    public MarkerOptions draggable(boolean draggable) { return this; }

    @Override
    Overlay create() {
        if (position == null) throw new IllegalArgumentException("marker position must not be null");
        return new Marker(position, icon);
    }
}
