// Stand-in for Baidu's map SDK (a renderer, not served): a plain FrameLayout, usable in layout
// XML, that gives its BaiduMap through getMap(). No tiles are drawn; each marker is shown as an
// ImageView child (tag: the Marker; a click reports the marker to the map's marker listener) and
// the info window as a child view (its own view, or an image whose click goes to its listener),
// placed by a simple flat projection around the map status centre. A click or long click on the
// map itself reports the point under the last touch (the centre if none) to the map's listeners.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {
    private final BaiduMap map;
    private View infoView;
    private float touchX = Float.NaN;
    private float touchY = Float.NaN;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        SDKInitializer.initialize(context);
        map = new BaiduMap(this);
        setClickable(true);
        setLongClickable(true);
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * Empty in this stub. Baidu's MapView pauses and resumes its map rendering here.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }

    /** Rebuilds the child views from the map's markers and info window. */
    void render() {
        removeAllViews();
        infoView = null;
        for (final Marker marker : map.markers) {
            ImageView markerView = new ImageView(getContext());
            if (marker.icon != null) marker.icon.showIn(markerView);
            markerView.setTag(marker);
            markerView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    map.markerClicked(marker);
                }
            });
            addView(markerView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        final InfoWindow window = map.infoWindow;
        if (window != null) {
            View v = window.view;
            if (v == null) {
                ImageView image = new ImageView(getContext());
                if (window.bitmap != null) window.bitmap.showIn(image);
                image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View clicked) {
                        if (window.listener != null) window.listener.onInfoWindowClick();
                    }
                });
                v = image;
            } else if (v.getParent() instanceof ViewGroup) {
                ((ViewGroup) v.getParent()).removeView(v);
            }
            infoView = v;
            addView(v, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int w = right - left;
        int h = bottom - top;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LatLng p = null;
            if (child == infoView && map.infoWindow != null) p = map.infoWindow.position;
            else if (child.getTag() instanceof Marker) p = ((Marker) child.getTag()).getPosition();
            int x = w / 2;
            int y = h / 2;
            if (p != null) {
                x = (int) clamp(w / 2.0 + (p.longitude - centre().longitude) * pixelsPerDegree());
                y = (int) clamp(h / 2.0 - (p.latitude - centre().latitude) * pixelsPerDegree());
            }
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            // anchored at the bottom centre, like a map pin
            child.layout(x - cw / 2, y - ch, x - cw / 2 + cw, y);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchX = event.getX();
            touchY = event.getY();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        super.performClick();
        map.mapClicked(touchedPoint());
        return true;
    }

    @Override
    public boolean performLongClick() {
        super.performLongClick();
        map.mapLongClicked(touchedPoint());
        return true;
    }

    private LatLng touchedPoint() {
        LatLng c = centre();
        if (Float.isNaN(touchX) || getWidth() == 0) return c;
        double ppd = pixelsPerDegree();
        return new LatLng(c.latitude - (touchY - getHeight() / 2.0) / ppd,
                c.longitude + (touchX - getWidth() / 2.0) / ppd);
    }

    private LatLng centre() {
        LatLng target = map.getMapStatus().target;
        return target != null ? target : new LatLng(SDKInitializer.lat(), SDKInitializer.lng());
    }

    private double pixelsPerDegree() {
        float zoom = map.getMapStatus().zoom;
        return 256 * Math.pow(2, Float.isNaN(zoom) ? 12 : zoom) / 360.0;
    }

    private static double clamp(double v) {
        return Math.max(-100000, Math.min(100000, v));
    }
}
