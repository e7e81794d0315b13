// Stand-in for JMessage's JMessageClient: the messaging service is not rebuilt; login answers on the main thread.
package cn.jpush.im.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.jpush.im.api.BasicCallback;

public class JMessageClient {

    public static void init(Context context, boolean msgRoaming) {
    }

    public static void login(String userName, String password, BasicCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.gotResult(0, "Success"));
    }

    public static void logout() {
    }
}
