// Stand-in for Baidu's SDK entry point (the SDK is a renderer, device and service, not served):
// it only remembers the application context, so the stand-in location and geocoding classes can
// read the location setting (string resources location_lat, location_lng, location_city,
// location_address), falling back to a fixed point in Hengyang.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context appContext;

    public static void initialize(Context context) {
        if (context != null) {
            Context app = context.getApplicationContext();
            appContext = app != null ? app : context;
        }
    }

    /** Stand-in internal: the string resource {@code name}, or {@code fallback} if absent. */
    public static String setting(String name, String fallback) {
        Context c = appContext;
        if (c == null) return fallback;
        int id = c.getResources().getIdentifier(name, "string", c.getPackageName());
        if (id == 0) return fallback;
        String value = c.getString(id);
        return value == null || value.trim().isEmpty() ? fallback : value.trim();
    }

    /** Stand-in internal: a numeric setting, or {@code fallback} if absent or not a number. */
    public static double setting(String name, double fallback) {
        try {
            return Double.parseDouble(setting(name, String.valueOf(fallback)));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public static double lat() { return setting("location_lat", 26.8936); }
    public static double lng() { return setting("location_lng", 112.5719); }
    public static String city() { return setting("location_city", "衡阳市"); }
    public static String address() { return setting("location_address", "湖南省衡阳市"); }
}
