// Stand-in for Baidu's map SDK (a renderer, not served): a window shown above a point, either a
// view (which handles its own clicks) or an image whose click goes to the listener given.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {
    public interface OnInfoWindowClickListener {
        void onInfoWindowClick();
    }

    final View view;
    final BitmapDescriptor bitmap;
    final LatLng position;
    final OnInfoWindowClickListener listener;

    /**
     * Ignores yOffset, which shifts Baidu's window vertically.
     */
    public InfoWindow(View view, LatLng position, int yOffset) {
        this.view = view;
        this.bitmap = null;
        this.position = position;
        this.listener = null;
    }

    public InfoWindow(BitmapDescriptor bitmap, LatLng position, int yOffset,
            OnInfoWindowClickListener listener) {
        this.view = null;
        this.bitmap = bitmap;
        this.position = position;
        this.listener = listener;
    }
}
