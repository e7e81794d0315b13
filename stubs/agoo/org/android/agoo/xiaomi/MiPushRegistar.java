// Stand-in for the Xiaomi push channel registrar: there is no vendor push service here; the call is logged.
package org.android.agoo.xiaomi;

import android.content.Context;
import android.util.Log;

public class MiPushRegistar {
    public static void register(Context context, String appId, String appKey) {
        Log.i("MiPushRegistar", "vendor push not available: " + appId);
    }
}
