/*
 * Launches the app through the package manager's launch intent and follows the version-check path:
 * push token upload, Home.GetVersion, the update dialog, ActDownload, a DownloadManager request
 * and the install prompt. A second test writes a table of server versions into the backend store.
 * It checks which versions show the dialog, whether the dialog is forced, and that the guide
 * follows when nothing blocks it. Dialog counts are compared before and after each launch because
 * ShadowDialog keeps every dialog shown during the test.
 */
package com.tordenex.education.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import com.tordenex.education.AppTest;
import com.tordenex.education.R;
import com.tordenex.education.common.Constant;
import com.tordenex.education.ui.guide.ActGuide;
import com.tordenex.education.ui.login.ActDownload;
import com.umeng.message.PushAgent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ActIndexTest extends AppTest {

    /**
     * Using the launch intent tests whichever activity the manifest marks as launcher. settle()
     * lets the startup backend calls complete.
     */
    private Activity launch() throws Exception {
        Activity index = open(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
        settle();
        return index;
    }

    // Launch: token upload, version check, update → ActDownload → DownloadManager → install (once, also after a stop)
    @Test
    public void launchOffersTheUpdateAndDownloadsIt() throws Exception {
        Activity index = launch();
        assertTrue(new File(Constant.IMAGE_FILE_PATH).isDirectory());
        // The first backend call must carry the push registration id as deviceToken, and the
        // second must be the version check, so the call order is part of what is tested.
        assertEquals(PushAgent.getInstance(index).getRegistrationId(), backend.store.calls.get(0).fields().get("deviceToken"));
        assertEquals("Home.GetVersion", backend.store.calls.get(1).service());
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(texts(update.getWindow().getDecorView()).contains("发现新版本"));
        update.findViewById(R.id.tv_confirm).performClick();
        Intent intent = next();
        assertEquals(ActDownload.class.getName(), intent.getComponent().getClassName());
        String url = backend.base() + "/files/keju-1.2.0.apk";
        assertEquals(url, intent.getStringExtra("intent_value_a"));
        // Confirming the update both starts ActDownload with the APK URL and finishes the
        // launcher.
        assertTrue(index.isFinishing());

        // The controller is kept so the download screen can later be paused, stopped, restarted
        // and destroyed.
        ActivityController<ActDownload> screen = Robolectric.buildActivity(ActDownload.class, intent).setup();
        Activity download = screen.get();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        DownloadManager dm = download.getSystemService(DownloadManager.class);
        // An unfiltered query returns the one enqueued download. Its id ties the request to the
        // completion broadcast.
        Cursor c = dm.query(new DownloadManager.Query());
        assertTrue(c.moveToFirst());
        long id = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID));
        DownloadManager.Request request = shadowOf(dm).getRequest(id);
        assertEquals(url, shadowOf(request).getUri().toString());
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("/exam_1.2.0.apk"));

        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // A stop/restart cycle runs before the broadcast. One broadcast must still give exactly
        // one install intent, which fails if the receiver were registered twice.
        screen.pause().stop().restart().resume();
        Intent complete = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id);
        download.sendBroadcast(complete);
        Intent install = next();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("下载完成", toast());
        // stopped and started again: one receiver, one install prompt; none once the screen is destroyed
        settle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        screen.pause().stop().destroy();
        // After destroy the same broadcast must start nothing, so the receiver goes away with the
        // screen.
        RuntimeEnvironment.getApplication().sendBroadcast(complete);
        settle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // a failed download says so, installs nothing and closes the screen
        ActDownload failed = Robolectric.buildActivity(ActDownload.class, intent).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        // id + 1 was never enqueued, so this completion is treated as a failure: a toast, no
        // install, and the screen closes.
        failed.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id + 1));
        settle();
        assertEquals("下载失败", toast());
        assertTrue(failed.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    // Version rule: only a newer x.y.z shows the dialog (forced: no cancel); after it or without it → the guide
    @Test
    public void onlyANewerVersionShowsTheUpdate() throws Exception {
        // Each row is the server version, the fouce flag and the expected outcome. "dialog" is a
        // cancelable update, "forced" has no cancel button, and an empty value means no dialog.
        // 1.1.10 must count as newer while 1.1.3, 1.0.9, the two-part 1.2 and the non-numeric
        // 1.x.9 show nothing.
        String[][] cases = {{"1.1.10", "0", "dialog"}, {"2.0.0", "1", "forced"}, {"1.1.3", "0", ""}, {"1.0.9", "0", ""},
                {"1.2", "0", ""}, {"1.x.9", "0", ""}};
        for (String[] c : cases) {
            // Editing the store's version object changes what Home.GetVersion returns on the next
            // launch.
            backend.store.data.getJSONObject("version").fluentPut("ver", c[0]).put("fouce", Integer.parseInt(c[1]));
            int shown = ShadowDialog.getShownDialogs().size();
            launch();
            assertEquals(c[0], c[2].isEmpty() ? shown : shown + 1, ShadowDialog.getShownDialogs().size());
            if (!c[2].isEmpty()) {
                Dialog d = ShadowDialog.getLatestDialog();
                View cancel = d.findViewById(R.id.tv_cancel);
                assertEquals(c[0], c[2].equals("forced"), cancel.getVisibility() != View.VISIBLE);
                assertEquals(c[0], c[2].equals("dialog"), shadowOf(d).isCancelable());
                // A forced dialog cannot be dismissed, so the guide check is skipped for it.
                if (c[2].equals("forced")) continue;
                cancel.performClick();
            }
            assertEquals(c[0], ActGuide.class.getName(), next().getComponent().getClassName());
        }
    }
}
