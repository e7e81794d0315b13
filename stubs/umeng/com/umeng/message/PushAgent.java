// Stand-in for Umeng push's PushAgent: a device token made and kept on this device, the on/off state, the click handler.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class PushAgent {

    private static PushAgent instance;
    private final SharedPreferences sp;
    private final Handler main = new Handler(Looper.getMainLooper());
    private UmengNotificationClickHandler clickHandler;

    private PushAgent(Context context) {
        sp = context.getApplicationContext().getSharedPreferences("umeng_push_stub", Context.MODE_PRIVATE);
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) instance = new PushAgent(context);
        return instance;
    }

    // The token is made once, kept, and answered on the main thread.
    public void register(IUmengRegisterCallback callback) {
        String token = getRegistrationId();
        if (token.isEmpty()) {
            token = UUID.randomUUID().toString().replace("-", "") + Long.toHexString(System.currentTimeMillis());
            sp.edit().putString("device_token", token).apply();
        }
        final String t = token;
        if (callback != null) main.post(() -> callback.onSuccess(t));
    }

    public String getRegistrationId() {
        return sp.getString("device_token", "");
    }

    /**
     * Only stores the start time on the device; Umeng's own call reports the app start to its push
     * service.
     */
    public void onAppStart() {
        sp.edit().putLong("last_start", System.currentTimeMillis()).apply();
    }

    public void enable(IUmengCallback callback) {
        setEnabled(true, callback);
    }

    public void disable(IUmengCallback callback) {
        setEnabled(false, callback);
    }

    public boolean isEnabled() {
        return sp.getBoolean("enabled", true);
    }

    /**
     * Always answers onSuccess and never onFailure; Umeng's own enable and disable go through its
     * service and can fail.
     */
    private void setEnabled(boolean on, IUmengCallback callback) {
        sp.edit().putBoolean("enabled", on).apply();
        if (callback != null) main.post(callback::onSuccess);
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        clickHandler = handler;
    }

    public UmengNotificationClickHandler getNotificationClickHandler() {
        return clickHandler;
    }
}
