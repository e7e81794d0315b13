// Stand-in for the sing library's LogUtil: android.util.Log behind an on/off switch and a default tag.
package sing.util;

import android.util.Log;

public class LogUtil {

    private static boolean enabled = true;
    private static String tag = "LogUtil";

    public static void init(boolean enable, String defaultTag) {
        enabled = enable;
        tag = defaultTag;
    }

    public static void e(String msg) {
        e(tag, msg);
    }

    public static void e(String t, String msg) {
        if (enabled) Log.e(t, String.valueOf(msg));
    }

    public static void d(String msg) {
        if (enabled) Log.d(tag, String.valueOf(msg));
    }
}
