package server;

import org.junit.rules.ExternalResource;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * The server stand-in for each test: started and the app pointed at it before the test; after it,
 * the screens opened through it are destroyed, the last first, and the stand-in is stopped.
 */
public class SiteRule extends ExternalResource {
    public SiteServer server;
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Override
    protected void before() throws Exception {
        server = SiteServer.start();
        System.setProperty("site.server", server.getUrl());
    }

    /** Keeps the screen to destroy after the test, unless the test destroyed it itself. */
    public <T extends ActivityController<?>> T open(T screen) {
        screens.add(screen);
        return screen;
    }

    @Override
    protected void after() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            if (!screens.get(i).get().isDestroyed()) screens.get(i).pause().stop().destroy();
        }
        server.stop();
    }
}
