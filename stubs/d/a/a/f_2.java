// Stand-in for d.a.a.f (f_2 in the code) of the app maker's video-list library: its init call,
// which tells the cells of the attached player helpers when their activity becomes active or
// inactive.
package d.a.a;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class f_2 {
    /** Cells whose player helper is attached to a window. */
    private static final Set<i> players = Collections.newSetFromMap(new WeakHashMap<i, Boolean>());

    public static void f(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                for (i player : playersOf(activity)) {
                    player.onActivityActive();
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                for (i player : playersOf(activity)) {
                    player.onActivityInactive();
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static void attach(i player) {
        synchronized (players) {
            players.add(player);
        }
    }

    public static void detach(i player) {
        synchronized (players) {
            players.remove(player);
        }
    }

    private static ArrayList<i> playersOf(Activity activity) {
        ArrayList<i> result = new ArrayList<>();
        synchronized (players) {
            for (i player : players) {
                if (player.getPlayerView() != null && player.getPlayerView().getContext() == activity) {
                    result.add(player);
                }
            }
        }
        return result;
    }
}
