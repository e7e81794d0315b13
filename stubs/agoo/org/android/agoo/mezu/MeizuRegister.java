// Stand-in for the Meizu push channel registrar: there is no vendor push service here; the call is logged.
package org.android.agoo.mezu;

import android.content.Context;
import android.util.Log;

public class MeizuRegister {
    public static void register(Context context, String appId, String appKey) {
        Log.i("MeizuRegister", "vendor push not available: " + appId);
    }
}
