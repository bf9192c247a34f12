// Stand-in for Baidu's geocoding service (not served): answers from its input and the location
// setting (see SDKInitializer), on the main looper, to the listener set when the answer is
// delivered. geocode: an empty address is RESULT_NOT_FOUND, any other address gives the point
// of the location setting. reverseGeoCode: the address is the location setting's city followed
// by the point's coordinates; no point is RESULT_NOT_FOUND.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.Locale;

public class GeoCoder {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean geocode(GeoCodeOption option) {
        final GeoCodeResult result;
        if (option == null || option.address == null || option.address.trim().isEmpty()) {
            result = new GeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null);
        } else {
            result = new GeoCodeResult(SearchResult.ERRORNO.NO_ERROR,
                    new LatLng(SDKInitializer.lat(), SDKInitializer.lng()));
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onGetGeoCodeResult(result);
            }
        });
        return true;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final ReverseGeoCodeResult result;
        if (option == null || option.location == null) {
            result = new ReverseGeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null);
        } else {
            result = new ReverseGeoCodeResult(SearchResult.ERRORNO.NO_ERROR,
                    String.format(Locale.US, "%s(%.6f,%.6f)", SDKInitializer.city(),
                            option.location.latitude, option.location.longitude));
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onGetReverseGeoCodeResult(result);
            }
        });
        return true;
    }
}
