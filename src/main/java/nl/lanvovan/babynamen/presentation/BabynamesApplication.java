/*
 * Application subclass that sets up app-wide services once at startup: a shared event bus, a leak
 * watcher and an analytics tracker with exception reporting.
 */
package nl.lanvovan.babynamen.presentation;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;
import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

public class BabynamesApplication extends Application {
    /**
     * ThreadEnforcer.ANY lets components register and post from any thread.
     */
    public static final Bus bus = new Bus(ThreadEnforcer.ANY);
    public static GoogleAnalytics analytics;
    public static Tracker tracker;

    private RefWatcher refWatcher;

    @Override public void onCreate() {
        super.onCreate();
        // Instrumentation
        refWatcher = LeakCanary.install(this);
        // Google Analytics
        analytics = GoogleAnalytics.getInstance(this);
        // Analytics hits are batched and sent every 1800 seconds.
        analytics.setLocalDispatchPeriod(1800);
        tracker = analytics.newTracker("UA-00000000-0");
        tracker.enableExceptionReporting(true);
        tracker.enableAdvertisingIdCollection(true);
    }

    public static RefWatcher getRefWatcher(Context context) {
        // The cast requires this class to be the app's declared Application.
        BabynamesApplication application = (BabynamesApplication) context.getApplicationContext();
        return application.refWatcher;
    }
}
