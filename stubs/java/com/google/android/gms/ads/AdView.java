// Stand-in for Google Mobile Ads, which no registry here serves: a grey banner of the ad size that
// shows no ad and logs what it is asked.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

public class AdView extends View {
    private static final String TAG = "AdView";
    private String adUnitId;
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize(Math.round(adSize.width * density), widthMeasureSpec),
            resolveSize(Math.round(adSize.height * density), heightMeasureSpec));
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    /**
     * No IllegalStateException when size or unit id is unset, unlike the real loadAd; here only a
     * missing size fails, with NullPointerException.
     */
    public void loadAd(AdRequest request) {
        Log.i(TAG, "banner " + adUnitId + " " + adSize.width + "x" + adSize.height + " loaded, test devices " + request.testDevices);
    }

    public void pause() {
        Log.i(TAG, "banner " + adUnitId + " paused");
    }

    public void resume() {
        Log.i(TAG, "banner " + adUnitId + " resumed");
    }

    public void destroy() {
        Log.i(TAG, "banner " + adUnitId + " destroyed");
    }
}
