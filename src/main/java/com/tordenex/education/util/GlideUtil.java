/*
 * Wraps Glide for the app's image loads and cache upkeep. Loads into activities are skipped once
 * the activity is finishing or destroyed. getCacheSize walks Glide's disk cache folder and formats
 * its byte total. clearImageAllCache empties both caches, each on the thread Glide allows.
 */
package com.tordenex.education.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tordenex.education.R;

import java.io.File;
import java.util.Locale;

public class GlideUtil {

    public static void loadImage(Context context, int res, ImageView iv) {
        Glide.with(context).load(res).into(iv);
    }

    /** A round avatar; the default head when there is none. */
    public static void loadHead(String url, ImageView iv) {
        Glide.with(iv).load(url)
                .apply(RequestOptions.circleCropTransform()
                        .placeholder(R.mipmap.ic_default_head_n)
                        .error(R.mipmap.ic_default_head_n)
                        .fallback(R.mipmap.ic_default_head_n))
                .into(iv);
    }

    public static void loadSquareNoline(Activity activity, String url, ImageView iv) {
        // Glide refuses to start a load for a destroyed activity, so such calls return early.
        if (gone(activity)) return;
        Glide.with(activity).load(url).apply(RequestOptions.centerCropTransform()).into(iv);
    }

    /** A bitmap made off the main thread; null keeps what the view shows. */
    public static void loadBitmap(Activity activity, Bitmap bitmap, ImageView iv) {
        if (bitmap == null || gone(activity)) return;
        Glide.with(activity).load(bitmap).apply(RequestOptions.centerCropTransform()).into(iv);
    }

    private static boolean gone(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /** Size of Glide's disk cache, e.g. "1.25MB". */
    public static String getCacheSize(Context context) {
        File dir = Glide.getPhotoCacheDir(context);
        // A missing cache folder counts as 0 bytes.
        double size = dir == null ? 0 : sizeOf(dir);
        String[] units = {"B", "KB", "MB", "GB"};
        int i = 0;
        // Divides by 1024 until the value is below it or the unit is GB. For example, 1310720
        // bytes gives 1280 KB, then 1.25 MB, shown as "1.25MB". Plain bytes keep no decimals, as
        // in "512B".
        while (size >= 1024 && i < units.length - 1) {
            size /= 1024;
            i++;
        }
        return String.format(Locale.CHINA, i == 0 ? "%.0f%s" : "%.2f%s", size, units[i]);
    }

    private static long sizeOf(File file) {
        // A file gives its length; a folder sums its children recursively, and an unreadable
        // folder (null listing) counts as 0.
        if (file.isFile()) return file.length();
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) size += sizeOf(f);
        }
        return size;
    }

    /** Empties the memory cache now and the disk cache on a worker thread. */
    public static void clearImageAllCache(Context context) {
        final Context app = context.getApplicationContext();
        // Glide clears memory on the main thread and the disk cache off it, hence the split. The
        // application context keeps the thread from holding an activity.
        Glide.get(app).clearMemory();
        new Thread(() -> Glide.get(app).clearDiskCache()).start();
    }
}
