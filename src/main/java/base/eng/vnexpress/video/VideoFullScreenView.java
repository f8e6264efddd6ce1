package base.eng.vnexpress.video;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import base.eng.vnexpress.ui.BaseActivity;

/**
 * Black full-screen layer that borrows a VideoPlayer from its list or page. It is put into the
 * activity's full-screen container (the window's content when there is none) in landscape, and
 * hide gives the player back to the place it came from.
 */
public class VideoFullScreenView extends FrameLayout {
    private VideoPlayer videoPlayer;
    private ViewGroup playerParent;
    private int playerIndex;
    private ViewGroup.LayoutParams playerParams;
    private int engineHeight;
    private int controllerHeight;
    private ViewGroup container;
    private int containerVisibility;
    private int orientation;

    public VideoFullScreenView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    public void showWith(VideoPlayer player) {
        if (player == null || videoPlayer != null || !(getContext() instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) getContext();
        container = getContext() instanceof BaseActivity ? ((BaseActivity) getContext()).getFullScreenView() : null;
        if (container == null) {
            container = (ViewGroup) activity.findViewById(android.R.id.content);
        }
        videoPlayer = player;
        playerParent = (ViewGroup) player.getParent();
        playerParams = player.getLayoutParams();
        if (playerParent != null) {
            playerIndex = playerParent.indexOfChild(player);
            playerParent.removeView(player);
        }
        // The engine and the controller carry the 16:9 height of the list; here they fill the
        // screen.
        engineHeight = player.getVideoEngine().getLayoutParams().height;
        controllerHeight = player.getVideoController().getLayoutParams().height;
        player.getVideoEngine().getLayoutParams().height = LayoutParams.MATCH_PARENT;
        player.getVideoController().getLayoutParams().height = LayoutParams.MATCH_PARENT;
        addView(player, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        containerVisibility = container.getVisibility();
        container.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        container.setVisibility(VISIBLE);
        bringToFront();

        orientation = activity.getRequestedOrientation();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        player.setFullScreenSate(true);
        player.getVideoController().setFullScreen(true);
        // The activity's back press leaves full screen through its current player.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).setVideoPlayer(player);
        }
    }

    /**
     * Does nothing when no player is shown.
     */
    public void hide() {
        if (videoPlayer == null) {
            return;
        }
        VideoPlayer player = videoPlayer;
        videoPlayer = null;
        removeView(player);
        player.getVideoEngine().getLayoutParams().height = engineHeight;
        player.getVideoController().getLayoutParams().height = controllerHeight;
        if (playerParent != null) {
            playerParent.addView(player, Math.min(playerIndex, playerParent.getChildCount()), playerParams);
        }
        playerParent = null;
        container.removeView(this);
        container.setVisibility(containerVisibility);
        setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        ((Activity) getContext()).setRequestedOrientation(orientation);
        player.setFullScreenSate(false);
        player.getVideoController().setFullScreen(false);
    }
}
