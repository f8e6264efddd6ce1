/*
 * Sends debug, info and error messages to Android logcat through one log method, which drops
 * everything unless AppUtils reports debug mode. Long messages are split into consecutive slices
 * so that each logcat line stays short.
 */
package base.eng.vnexpress.util;

import android.util.Log;

public class LogUtils {

    public static void debug(String msg) {
        debug("", msg);
    }

    public static void debug(String tag, String msg) {
        log(Type.DEBUG, tag, msg);
    }

    public static void error(String tag, String msg) {
        log(Type.ERROR, tag, msg);
    }

    public static void info(String msg) {
        info("", msg);
    }

    public static void info(String tag, String msg) {
        log(Type.INFORMATION, tag, msg);
    }

    public static void log(Type type, String tag, String msg) {
        try {
            // A null message logs nothing, and a null tag becomes an empty string.
            if (!AppUtils.isDebugMode() || msg == null) return;
            if (tag == null) tag = "";
            // logcat truncates long lines, so print in chunks of 2000 chars
            for (int i = 0; i <= msg.length() / 2000; i++) {
                int start = i * 2000;
                int end = (i + 1) * 2000;
                end = end > msg.length() ? msg.length() : end;
                switch (type) {
                    case ERROR:
                        Log.e(tag, msg.substring(start, end));
                        break;
                    case DEBUG:
                        Log.d(tag, msg.substring(start, end));
                        break;
                    // INFORMATION lands here.
                    default:
                        Log.i(tag, msg.substring(start, end));
                        break;
                }
            }

        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    private enum Type {
        INFORMATION, ERROR, DEBUG
    }

}
