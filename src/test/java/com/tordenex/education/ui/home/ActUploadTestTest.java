/*
 * Drives the paper-upload screen through picking, previewing, deleting and uploading photos.
 * photo() answers each camera request with a prepared image file. tap() sends real touch events to
 * a grid cell. The final checks read the upload the backend stored.
 */
package com.tordenex.education.ui.home;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.tordenex.education.AppTest;
import com.tordenex.education.common.Constant;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ActUploadTestTest extends AppTest {
    // Upload papers
    @Test
    public void uploadsThePhotos() throws Exception {
        login();
        ActUploadTest up = start(ActUploadTest.class, null);
        up.tvSubmit.performClick();
        assertEquals("请选择图片", toast());
        // Three photos are added, alternating between two stored images by index.
        for (int i = 0; i < 3; i++) photo(up, i);
        tap(up.recyclerView, 0);
        assertEquals(View.VISIBLE, up.imagePreview.getVisibility());
        up.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, up.imagePreview.getVisibility());
        click(up.getWindow().getDecorView(), "编辑");
        tap(up.recyclerView, 1);
        click(up.getWindow().getDecorView(), "删除");
        settle();
        // Three photos plus the add cell make four; deleting one leaves three.
        assertEquals(3, up.recyclerView.getAdapter().getItemCount());
        up.tvSubmit.performClick();
        waitFor(() -> "上传成功".equals(toast()));
        assertTrue(up.isFinishing());
        List<String> sent = JSON.parseArray(backend.store.upExams.get(0).get("image"), String.class);
        assertEquals(2, sent.size());
        // The image field is a JSON array of two URLs. The part after "/files/" (7 characters)
        // must be a key in the backend's file store.
        for (String url : sent) assertTrue(url, backend.store.files.containsKey(url.substring(url.indexOf("/files/") + 7)));
    }

    /**
     * Taps the last cell, which is the add cell, and chooses 拍照. It then fills the file whose name
     * sorts last in the image folder and returns RESULT_OK, so the screen reads real image bytes.
     */
    private void photo(ActUploadTest up, int n) throws Exception {
        settle();
        tap(up.recyclerView, up.recyclerView.getAdapter().getItemCount() - 1);
        click(dialog("拍照"), "拍照");
        ShadowActivity.IntentForResult camera = shadowOf(up).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        File shot = Arrays.stream(new File(Constant.IMAGE_FILE_PATH).listFiles()).max(Comparator.comparing(File::getName)).get();
        Files.write(shot.toPath(), backend.store.files.get(n % 2 == 0 ? "cover1.png" : "cover3.png"));
        shadowOf(up).receiveResult(camera.intent, Activity.RESULT_OK, null);
    }

    /**
     * First advances the main looper by 400 ms so any delayed work runs. Then a DOWN and an UP, 10
     * ms apart, land on the cell's centre. getChildAt uses the child index, which matches the
     * adapter position only while the list is unscrolled.
     */
    private static void tap(RecyclerView rv, int position) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        View cell = rv.getChildAt(position);
        float x = cell.getX() + cell.getWidth() / 2f, y = cell.getY() + cell.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
    }
}
