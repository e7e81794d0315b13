/*
 * Covers the entry points the app is reached through from outside: a Umeng notification click,
 * MipushActivity, the APK update download, and WeChat's login and pay callback activities. Each
 * test drives the real component under Robolectric and observes the started intent, the finishing
 * state, a toast or a listener. Download outcomes depend on which file names the test backend
 * serves under its base URL.
 */
package com.tordenex.education.push;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tordenex.education.AppTest;
import com.tordenex.education.pay.OnPayListener;
import com.tordenex.education.ui.login.ActLogin;
import com.tordenex.education.ui.notification.UpdateNotification;
import com.tordenex.education.wxapi.WXEntryActivity;
import com.tordenex.education.wxapi.WXPayEntryActivity;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PushEntryTest extends AppTest {

    /**
     * The Robolectric application is the context for every intent built here and for PushAgent.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    // A push's custom action opens ActLogin; MipushActivity takes a vendor message
    @Test
    public void pushOpensLoginAndVendorMessages() throws Exception {
        UMessage message = new UMessage();
        // NOTIFICATION_GO_CUSTOM sends the click to the custom handler. That handler starts
        // ActLogin from an application context, hence the required FLAG_ACTIVITY_NEW_TASK.
        message.after_open = UMessage.NOTIFICATION_GO_CUSTOM;
        PushAgent.getInstance(app).getNotificationClickHandler().handleMessage(app, message);
        Intent login = next();
        assertEquals(ActLogin.class.getName(), login.getComponent().getClassName());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        HashMap<String, String> map = new HashMap<>(Map.of("url", "http://www.site.example/keju/news.html"));
        // A map under PUSH_UMESSAGE leaves MipushActivity open, while a JSON body string makes it
        // finish, so the two extras take different paths.
        assertFalse(open(new Intent(app, MipushActivity.class).putExtra("PUSH_UMESSAGE", map)).isFinishing());
        String body = "{\"body\":{\"title\":\"新课上线\"},\"extra\":{\"url\":\"http://www.site.example/keju/news.html\"}}";
        assertTrue(open(new Intent(app, MipushActivity.class).putExtra("body", body)).isFinishing());
    }

    // UpdateNotification downloads the APK, then opens the installer; a failed download ends without installing
    @Test
    public void updateNotificationDownloadsAndInstalls() throws Exception {
        UpdateNotification update = new UpdateNotification(app, backend.base() + "/files/keju-1.2.0.apk");
        List<Integer> progress = new ArrayList<>();
        // The listener records each progress value and -1 for downloadOver. A final -1 therefore
        // proves the download ended.
        UpdateNotification.DownloadInter inter = new UpdateNotification.DownloadInter() {
            public void download(int p) {
                progress.add(p);
            }

            public void downloadOver() {
                progress.add(-1);
            }
        };
        update.setDownloadInter(inter);
        // init must come before startDownLoad. The version given to init names the saved file,
        // exam_1.2.0.apk under exam/file in the external files directory, as the path checked
        // below shows.
        update.init("1.2.0");
        update.startDownLoad();
        Intent install = next();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(-1, (int) progress.get(progress.size() - 1));
        File apk = new File(app.getExternalFilesDir(null), "exam/file/exam_1.2.0.apk");
        // The bytes on disk are compared with the body the backend serves for keju-1.2.0.apk.
        assertEquals("stand-in file keju-1.2.0.apk", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));

        // a failed download (404) ends too: the listener hears downloadOver, no empty file is left to install
        progress.clear();
        UpdateNotification missing = new UpdateNotification(app, backend.base() + "/files/keju-9.9.9.apk");
        missing.setDownloadInter(inter);
        missing.init("9.9.9");
        missing.startDownLoad();
        // The failed download ends asynchronously. waitFor polls until downloadOver has been
        // heard, and only then is the no-file toast checked.
        waitFor(() -> progress.contains(-1));
        assertEquals("要安装的文件不存在，请检查路径", toast());
    }

    // WXEntryActivity closes; WXPayEntryActivity hands WeChat's pay result to the OnPayListener
    @Test
    public void weChatEntries() throws Exception {
        assertTrue(open(new Intent(app, WXEntryActivity.class)).isFinishing());
        List<String> results = new ArrayList<>();
        WXPayEntryActivity.setOnPayListener(new OnPayListener() {
            public void paySuccessListener(String tradeNo, String totalAmount) {
                results.add("paid");
            }

            public void payFailedListener() {
                results.add("failed");
            }
        });
        // errCode 0 must reach paySuccessListener and -2 must reach payFailedListener. The
        // listener is set through a static method, so it is cleared afterwards to keep it out of
        // later tests.
        Activity paid = open(fromWeChat(0));
        open(fromWeChat(-2));
        WXPayEntryActivity.setOnPayListener(null);
        assertEquals(List.of("paid", "failed"), results);
        assertTrue(paid.isFinishing());
    }

    /**
     * Builds the extras the WeChat SDK reads from an incoming intent: the PayResp fields, message
     * content, SDK version 1, sender package, a checksum computed from those same three values,
     * and command type 5.
     */
    private Intent fromWeChat(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle b = new Bundle();
        resp.toBundle(b);
        String content = "weixin://sendresp", pkg = "com.tencent.mm";
        return new Intent(app, WXPayEntryActivity.class).putExtras(b).putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content).putExtra("_mmessage_sdkVersion", 1).putExtra("_mmessage_appPackage", pkg)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, 1, pkg))
                .putExtra("_wxapi_command_type", 5);
    }
}
