/*
 * Stand-in for the analytics tracker, a service that can't be had here. The app only takes the
 * instance; nothing is tracked or sent.
 */
package com.google.android.apps.analytics;

public class GoogleAnalyticsTracker {

    private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

    public static GoogleAnalyticsTracker getInstance() {
        return INSTANCE;
    }
}
