/*
 * Int codes 0 through 5 name the full-screen action states, and callers compare raw int values
 * against these constants.
 */
package base.eng.vnexpress.video.model;

public class FullScreenAction {

    public static final int NONE = 0;

    public static final int DISABLE = 1;

    public static final int FULL_ON_STATE = 2;

    public static final int FULL_OFF_STATE = 3;

    public static final int SENSOR_RIGHT_STATE = 4;

    public static final int SENSOR_LEFT_STATE = 5;

    public static void print(int fullScreenAction, String tag) {
    }
}
