// Stand-in for com.facebook.appevents.AppEventsLogger (facebook-core): app events go to the log.
package com.facebook.appevents;

import android.app.Application;
import android.util.Log;

import com.facebook.FacebookSdk;

public class AppEventsLogger {

    /**
     * Starts the SDK with this application, as the real SDK's start-up does, and records the app's
     * activation.
     */
    public static void activateApp(Application application) {
        FacebookSdk.sdkInitialize(application);
        Log.i("AppEventsLogger", "activateApp " + application.getPackageName());
    }
}
