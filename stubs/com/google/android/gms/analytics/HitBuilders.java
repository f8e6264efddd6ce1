// Stand-in for com.google.android.gms.analytics.HitBuilders (play-services-analytics): builders of
// the hits sent to Google Analytics. The app makes a screen view builder and sends nothing with it.
package com.google.android.gms.analytics;

public class HitBuilders {

    public static class ScreenViewBuilder {
    }
}
