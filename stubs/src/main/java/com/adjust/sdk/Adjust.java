/* Stand-in for Adjust's Adjust entry point (the real SDK is not served here): keeps a per-install adid;
   the servers cannot be reached, so each event is written as one log line under tag "Adjust". */
package com.adjust.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.security.SecureRandom;

public final class Adjust {
    private static final String TAG = "Adjust";
    private static final String PREFS = "adjust_stand_in";
    private static volatile String adid;

    private Adjust() {}

    public static synchronized void onCreate(AdjustConfig config) {
        SharedPreferences prefs = config.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString("adid", null);
        if (id == null) {
            byte[] bytes = new byte[16];
            new SecureRandom().nextBytes(bytes);
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) hex.append(String.format("%02x", b));
            id = hex.toString();
            prefs.edit().putString("adid", id).commit();
        }
        adid = id;
        Log.i(TAG, "session start app " + config.appToken + " (" + config.environment + ") adid " + id);
    }

    public static String getAdid() {
        return adid;
    }

    public static void trackEvent(AdjustEvent event) {
        StringBuilder line = new StringBuilder("event ").append(event.eventToken);
        if (event.revenue != null) line.append(" revenue ").append(event.revenue).append(' ').append(event.currency);
        if (event.orderId != null) line.append(" order ").append(event.orderId);
        if (adid == null) line.append(" dropped: Adjust.onCreate was not called");
        Log.i(TAG, line.toString());
    }
}
