// Stand-in for Crashlytics, which no registry here serves: the kit that the app hands to Fabric.
package com.crashlytics.android;

/**
 * Empty in this stub; the real Crashlytics kit records crashes.
 */
public class Crashlytics {
}
