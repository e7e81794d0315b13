// Stand-in for the Huawei push channel registrar: there is no vendor push service here; the call is logged.
package org.android.agoo.huawei;

import android.app.Application;
import android.util.Log;

public class HuaWeiRegister {
    public static void register(Application application) {
        Log.i("HuaWeiRegister", "vendor push not available");
    }
}
