// Stand-in for Google Mobile Ads, which no registry here serves: an interstitial that is loaded
// once loadAd is called and logs what it is asked.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private static final String TAG = "InterstitialAd";
    private String adUnitId;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Needs no ad unit id here, unlike the real loadAd, which throws IllegalStateException without
     * one.
     */
    public void loadAd(AdRequest request) {
        loaded = true;
        Log.i(TAG, "interstitial " + adUnitId + " loaded");
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        Log.i(TAG, "interstitial " + adUnitId + " shown");
    }
}
