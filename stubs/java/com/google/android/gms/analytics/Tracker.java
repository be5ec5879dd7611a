// Stand-in for Google Analytics, which no registry here serves: logs each hit instead of sending it.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    private static final String TAG = "Tracker";
    private final String trackingId;
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void enableExceptionReporting(boolean enable) {
        Log.i(TAG, trackingId + " exception reporting " + enable);
    }

    public void enableAdvertisingIdCollection(boolean enable) {
        Log.i(TAG, trackingId + " advertising id collection " + enable);
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /**
     * Only logs the hit, unlike Google Analytics, which queues it and sends it to its servers.
     */
    public void send(Map<String, String> hit) {
        Log.i(TAG, trackingId + " hit sent on screen " + screenName + ": " + hit);
    }
}
