// Stand-in for Luban: scales an image down and writes it as a JPEG on a background thread.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Luban {

    private static final int MAX_SIDE = 1280;

    private String path;
    private int ignoreKb = 100;
    private String targetDir;
    private OnCompressListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());

    private Luban(Context context) {
        targetDir = context.getCacheDir().getPath();
    }

    public static Luban with(Context context) {
        return new Luban(context);
    }

    public Luban load(String path) {
        // Each call replaces the single path in this stub, so only the last loaded image is
        // compressed and reported, unlike Luban, which keeps every loaded path and reports each
        // one through onSuccess.
        this.path = path;
        return this;
    }

    public Luban ignoreBy(int kb) {
        ignoreKb = kb;
        return this;
    }

    public Luban setTargetDir(String dir) {
        targetDir = dir;
        return this;
    }

    public Luban setCompressListener(OnCompressListener l) {
        listener = l;
        return this;
    }

    public void launch() {
        if (listener != null) main.post(listener::onStart);
        new Thread(() -> {
            try {
                File out = compress();
                if (listener != null) main.post(() -> listener.onSuccess(out));
            } catch (Exception e) {
                if (listener != null) main.post(() -> listener.onError(e));
            }
        }).start();
    }

    // A file under ignoreBy KB is used as it is; else it is sampled down to at most MAX_SIDE px and saved at quality 80.
    private File compress() throws IOException {
        File src = new File(path);
        if (!src.isFile()) throw new IOException("no such image: " + path);
        if (src.length() <= ignoreKb * 1024L) return src;
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        int sample = 1;
        while (Math.max(o.outWidth, o.outHeight) / (sample * 2) >= MAX_SIDE) sample *= 2;
        o.inJustDecodeBounds = false;
        o.inSampleSize = sample;
        Bitmap bm = BitmapFactory.decodeFile(path, o);
        if (bm == null) throw new IOException("not an image: " + path);
        int w = bm.getWidth(), h = bm.getHeight(), side = Math.max(w, h);
        if (side > MAX_SIDE) {
            Bitmap scaled = Bitmap.createScaledBitmap(bm, w * MAX_SIDE / side, h * MAX_SIDE / side, true);
            if (scaled != bm) bm.recycle();
            bm = scaled;
        }
        File dir = new File(targetDir);
        if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + targetDir);
        File out = File.createTempFile("luban_", ".jpg", dir);
        try (OutputStream os = new FileOutputStream(out)) {
            bm.compress(Bitmap.CompressFormat.JPEG, 80, os);
        } finally {
            bm.recycle();
        }
        return out;
    }
}
