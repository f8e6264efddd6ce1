// Stand-in for com.facebook.FacebookSdk (facebook-core): holds the application context the SDK was
// started with.
package com.facebook;

import android.content.Context;

/**
 * Keeps only the application context, unlike the real SDK, which also loads its settings on
 * start-up.
 */
public final class FacebookSdk {
    private static volatile Context applicationContext;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        if (applicationContext == null) {
            applicationContext = context.getApplicationContext();
        }
    }

    public static Context getApplicationContext() {
        if (applicationContext == null) {
            throw new FacebookException("The SDK has not been initialized, make sure to call FacebookSdk.sdkInitialize() first.");
        }
        return applicationContext;
    }
}
