// Stand-in for Baidu's location SDK (a device, not served): on start() and requestLocation()
// it reports, on the main looper, one fix taken from the location setting (string resources
// location_lat, location_lng, location_city, location_address; see SDKInitializer) to every
// registered listener. stop() drops fixes not yet delivered.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        SDKInitializer.initialize(context);
    }

    /**
     * The option is kept but never read, so no repeated fixes follow scanSpan as in Baidu's
     * client.
     */
    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void start() {
        started = true;
        requestLocation();
    }

    public void stop() {
        started = false;
        handler.removeCallbacksAndMessages(null);
    }

    /** Returns 0 when a fix was requested, 1 when the client is not started. */
    public int requestLocation() {
        if (!started) return 1;
        final BDLocation location = new BDLocation(SDKInitializer.lat(), SDKInitializer.lng(), 10f,
                SDKInitializer.city(), SDKInitializer.address());
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (BDLocationListener l : new ArrayList<>(listeners)) l.onReceiveLocation(location);
            }
        });
        return 0;
    }
}
