// Stand-in for the Umeng common SDK's UMConfigure: keeps the settings it is given.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static boolean logEnabled;
    public static int deviceType;
    public static String pushSecret;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void init(Context context, int type, String secret) {
        deviceType = type;
        pushSecret = secret;
    }
}
