// Stand-in for com.google.firebase.FirebaseApp (firebase-common): the default app, which gives the
// Firebase stand-ins that take no Context (instance id, remote config) the application context.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp instance;
    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    /**
     * The real library is started by a content provider of its own; here the running application
     * is asked of the framework's ActivityThread.
     */
    public static synchronized FirebaseApp getInstance() {
        if (instance == null) {
            try {
                Object application = Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                if (application == null) {
                    throw new IllegalStateException("No application is running in this process");
                }
                instance = new FirebaseApp(((Context) application).getApplicationContext());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
