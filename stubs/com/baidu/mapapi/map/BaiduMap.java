// Stand-in for Baidu's map SDK (a renderer, not served): the map model behind a MapView. It keeps
// the markers, info window, map status and my-location data it is given, and calls the listeners
// set on it when its MapView is clicked, long-clicked or one of its marker views is clicked.
package com.baidu.mapapi.map;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final MapView view;
    final List<Marker> markers = new ArrayList<>();
    InfoWindow infoWindow;
    private MapStatus status;
    private boolean myLocationEnabled;
    private MyLocationData myLocationData;
    private OnMapClickListener mapClickListener;
    private OnMapLongClickListener mapLongClickListener;
    private OnMarkerClickListener markerClickListener;

    BaiduMap(MapView view) {
        this.view = view;
        status = new MapStatus(new LatLng(SDKInitializer.lat(), SDKInitializer.lng()), 12f);
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.create();
        if (overlay instanceof Marker) markers.add((Marker) overlay);
        view.render();
        return overlay;
    }

    public void clear() {
        markers.clear();
        infoWindow = null;
        view.render();
    }

    public void showInfoWindow(InfoWindow window) {
        infoWindow = window;
        view.render();
    }

    public void hideInfoWindow() {
        infoWindow = null;
        view.render();
    }

    public void setMapStatus(MapStatusUpdate update) {
        status = update.applyTo(status);
        view.requestLayout();
    }

    /** No animation here: the status is set at once. */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    /**
     * This stub keeps the data but never draws it, while Baidu's map shows it as a location
     * marker.
     */
    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        mapLongClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    void mapClicked(LatLng point) {
        if (mapClickListener != null) mapClickListener.onMapClick(point);
    }

    void mapLongClicked(LatLng point) {
        if (mapLongClickListener != null) mapLongClickListener.onMapLongClick(point);
    }

    void markerClicked(Marker marker) {
        if (markerClickListener != null) markerClickListener.onMarkerClick(marker);
    }
}
