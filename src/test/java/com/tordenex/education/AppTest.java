package com.tordenex.education;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.RequestQueue;
import com.bumptech.glide.Glide;
import com.tordenex.education.base.ContextHandler;
import com.tordenex.education.common.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import backend.Backend;
import backend.Store;
import sing.util.SharedPreferencesUtil;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Robolectric base: the backend stand-in on 127.0.0.1, the app pointed at it with api.base. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Backend backend;
    private final AtomicInteger pending = new AtomicInteger(); // requests queued and not yet delivered

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start(0, Paths.get("stubs/server/data.json"));
        System.setProperty("api.base", backend.base());
        MyApplication.getInstance().getHttpQueue().addRequestEventListener((r, e) -> {
            if (e == RequestQueue.RequestEvent.REQUEST_QUEUED) pending.incrementAndGet();
            if (e == RequestQueue.RequestEvent.REQUEST_FINISHED) pending.decrementAndGet();
        });
        // Robolectric makes a new application with new folders per test, while process-wide state keeps the first
        // one's: link this test's exam folder to Constant's, forget FileProvider's roots (Glide is torn down after)
        Path exam = RuntimeEnvironment.getApplication().getExternalFilesDir(null).toPath().resolve("exam");
        if (Files.notExists(exam)) Files.createSymbolicLink(exam, Paths.get(Constant.APPLICATION_PATH));
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void stopBackend() {
        ContextHandler.finishAllActivity();
        MyApplication.getInstance().getHttpQueue().stop();
        Glide.tearDown();
        backend.stop();
        System.clearProperty("api.base");
    }

    /** Runs the main looper until the condition holds (Volley answers arrive there). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until every request the app sent has been answered and handled. */
    protected void settle() {
        int[] seen = {-1};
        waitFor(() -> {
            int n = backend.store.calls.size();
            boolean quiet = n == seen[0];
            seen[0] = n;
            shadowOf(Looper.getMainLooper()).idle();
            if (quiet) sleep(80);
            return quiet && n == backend.store.calls.size() && pending.get() == 0;
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    protected static <T extends Activity> T start(Class<T> cls, Bundle extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        if (extras != null) intent.putExtras(extras);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The next activity the app started, waiting for it. */
    protected static Intent next() {
        Intent[] found = new Intent[1];
        waitFor(() -> (found[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return found[0];
    }

    /** Opens the screen the app asked for, as Android would. */
    protected static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Every shown text of a screen, in order. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    protected static List<String> texts(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    /** Clicks the shown view with this text, or its nearest clickable parent. */
    protected static void click(View root, String text) {
        View v = find(root, text);
        assertTrue("no view shows " + text, v != null);
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void click(Activity a, String text) {
        click(a.getWindow().getDecorView(), text);
    }

    protected static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    /** Logs the demo user in as ActLogin leaves it: prefs and the login flag. */
    protected JSONObject login(String phone, String password) throws Exception {
        JSONObject data = post("User.Login", "mobile", phone, "passwd", password).getJSONObject("data");
        SharedPreferencesUtil.put("user_id", data.getString("userid"));
        SharedPreferencesUtil.put("token", data.getString("token"));
        MyApplication.getInstance().isLogin(true);
        return data;
    }

    protected JSONObject login() throws Exception {
        return login("13800000000", "123456");
    }

    /** A direct call to the backend stand-in, for setting up and checking state. */
    protected JSONObject post(String service, String... fields) throws Exception {
        StringBuilder body = new StringBuilder("service=" + service);
        for (int i = 0; i < fields.length; i += 2) {
            body.append('&').append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(backend.base() + "/").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        return JSON.parseObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** The showing dialog that shows the text (its window's views). */
    protected static View dialog(String text) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            View v = shown.get(i).getWindow().getDecorView();
            if (shown.get(i).isShowing() && find(v, text) != null) return v;
        }
        throw new AssertionError("no dialog shows " + text);
    }

    /** A paid order of the demo user on the server (nothing in the app pays). */
    protected void paid(int type, int id) {
        Store.Order o = new Store.Order();
        o.uid = "1";
        o.type = type;
        o.id = id;
        o.paid = true;
        backend.store.orders.add(o);
    }

    /** Picks a choice on the chooser that the host's row opens for a result, and hands the result back. */
    protected Activity pick(Activity host, int row, String choice) throws Exception {
        host.findViewById(row).performClick();
        Intent intent = next();
        Activity chooser = open(intent);
        settle();
        click(chooser, choice);
        shadowOf(host).receiveResult(intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        assertTrue(texts(host).contains(choice));
        return chooser;
    }
}
