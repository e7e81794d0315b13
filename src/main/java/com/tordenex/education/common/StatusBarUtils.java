package com.tordenex.education.common;

import android.app.Activity;

import com.tordenex.education.util.Utils;

public class StatusBarUtils {

    /** Status bar in the given colour (resource id or ARGB), with dark icons when dark is true. */
    public static void setStatusBarMode(Activity activity, boolean dark, int color) {
        Utils.setStatus(activity, color, dark);
    }
}
