// Stand-in for the sing library's ScreenUtil: the screen width in pixels.
package sing.util;

import android.content.Context;

public class ScreenUtil {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
