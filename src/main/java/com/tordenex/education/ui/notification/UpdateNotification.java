/*
 * Downloads an APK from a URL on a background thread, shows progress in a custom notification and
 * to an optional listener, then launches the installer. Calls must run in this order: constructor,
 * init(version), optionally setDownloadInter, then startDownLoad. init creates the notification
 * object and the target file. The download thread only posts DOWN_UPDATE and DOWN_OVER messages to
 * a Handler bound to the constructing thread. handleMessage then updates the RemoteViews and the
 * listener, and at the end installs the file and clears notifications.
 */
package com.tordenex.education.ui.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.widget.RemoteViews;

import com.tordenex.education.R;
import com.tordenex.education.common.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import sing.util.ToastUtil;

public class UpdateNotification implements Handler.Callback {
    private DownloadRunnable mDownloadRunnable;
    private Handler mHandler;
    private static final int DOWN_UPDATE = 0;
    private static final int DOWN_OVER = 1;
    private Context mContext;
    private String mUrl;
    /**
     * Percent last shown, starting at 1. The worker raises it by one per buffer read until it
     * reaches mProgress, and handleMessage reads it when drawing.
     */
    int mHandMsg = 1;
    private NotificationManager mManger = null;
    private Notification mNotification = null;
    private RemoteViews mView = null;
    private String mApkDownloadPath; // 下载路径
    private String mSaveFileName;     // 缓存路径
    private int mProgress; // 进度
    private String mSavePath;
    private DownloadInter mInter;

    public UpdateNotification(Context context, String url) {
        mContext = context;
        mUrl = url;
        // Handler(Callback) binds to the looper of the thread running the constructor. That thread
        // needs a looper, and handleMessage runs on it.
        mHandler = new Handler(this); // 注册Handler回调
        mDownloadRunnable = new DownloadRunnable();
    }

    public void init(String version) {
        mManger = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotification = new Notification(); // 创建一个Notification对象

        // 初始化路径
        mApkDownloadPath = mUrl;
        mSavePath = Constant.FILE_PATH;

        // 创建文件
        File file = new File(mSavePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        // Example: version "2.3" gives FILE_PATH + "/exam_2.3.apk". installApk and the worker both
        // use this name.
        mSaveFileName = mSavePath + "/exam_" + version + ".apk";
        File apkFile = new File(mSaveFileName);
        // An empty file is created up front; the worker's FileOutputStream later overwrites it.
        if (!apkFile.exists()) {
            try {
                apkFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void setDownloadInter(DownloadInter downloadInter) {
        mInter = downloadInter;
    }

    /**
     * 开始下载
     */
    public void startDownLoad() {
        mView = new RemoteViews(mContext.getPackageName(), R.layout.download_progress_state_view); // 自定义布局
        // mNotification is created in init, so init must run before this.
        mNotification.icon = R.mipmap.applogo;
        mView.setImageViewResource(R.id.iv_image, R.mipmap.applogo);

        new Thread(mDownloadRunnable).start(); // 线程开始，回调DownloadRunnable里面的run()函数
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case DOWN_UPDATE:
                // The bar is scaled 0–100 and shows mHandMsg, not mProgress, so it trails the true
                // percent when reads are few.
                mView.setProgressBar(R.id.progress_bar, 100, mHandMsg, false);
                mView.setTextViewText(R.id.tv_progress, mHandMsg + "%");
                // 更新ui显示
                if (mInter != null) {
                    mInter.download(mHandMsg);
                }
                mNotification.contentView = mView;
                // Fixed id 0 makes each update replace the same notification.
                mManger.notify(0, mNotification);
                break;
            case DOWN_OVER:
                installApk(); // 安装apk
                // 更新ui显示
                if (mInter != null) {
                    mInter.downloadOver();
                }
                // cancelAll removes every notification this app posted, not only id 0.
                mManger.cancelAll(); // 清除通知
                break;
        }
        // Returning false lets the Handler's own handleMessage run as well; the plain Handler used
        // here adds nothing.
        return false;
    }

    /**
     * 删除文件或目录及其下所有文件
     */
    public static boolean deleteAllFilesOfDir(File path) {
        // Returns false only when the path is missing. Otherwise it returns true, whether or not
        // the individual deletes succeeded.
        if (!path.exists())
            return false;
        if (path.isFile()) {
            path.delete();
            return true;
        }
        File[] files = path.listFiles();
        // Children are removed depth-first, so each directory is already emptied when its own
        // delete runs.
        for (int i = 0; i < files.length; i++) {
            deleteAllFilesOfDir(files[i]);
        }
        path.delete();
        return true;
    }

    // 安装apk
    public void installApk() {
        File apkFile = new File(mSaveFileName);
        if (!apkFile.exists()) {
            ToastUtil.showShort("要安装的文件不存在，请检查路径");
            return;
        }
        // 通过Intent安装APK文件
        Intent i = new Intent();
        i.setAction(Intent.ACTION_VIEW);
        // From API 24 a file URI may not be handed to another app. A FileProvider content URI with
        // a read grant is used instead; older versions take the plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // Android 7.0
            Uri contentUri = FileProvider.getUriForFile(mContext, "com.shouzhou.examination.fileprovider", apkFile);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            i.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            i.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(i); // 跳转安装的页面
    }

    // 下载线程
    private class DownloadRunnable implements Runnable {

        @Override
        public void run() {
            try {
                URL url = new URL(mApkDownloadPath);
                HttpURLConnection con = (HttpURLConnection) url.openConnection(); // 建立一个连接
                con.connect(); // 获取连接
                // Can be -1 when the server sends no length.
                int length = con.getContentLength(); // 获取总长度
                InputStream is = con.getInputStream(); // 获取文件流

                File file = new File(mSavePath);
                if (!file.exists()) {
                    file.mkdir();
                }
                File apkFile = new File(mSaveFileName); // 创建文件
                FileOutputStream fos = new FileOutputStream(apkFile); // 创建输出流
                int count = 0; // 总共读取进度
                byte[] buffer = new byte[1024]; // 每次读取长度
                while (true) {
                    int numread = is.read(buffer);
                    // Example: length 1,000,000 and count 250,000 give mProgress 25. On the last
                    // pass numread is -1, so count drops by one before the loop ends.
                    count += numread;
                    mProgress = (int) (((float) count / length) * 100); // 计算进度条位置
                    //更新进度
                    if (mHandMsg < mProgress) {
                        mHandMsg++;
                        // At most one step per read, so the shown percent moves by 1 per 1024-byte
                        // chunk at most.
                        mHandler.sendEmptyMessage(DOWN_UPDATE);
                    }
                    // End of stream is checked after the progress step, so the final read of -1
                    // still runs one update pass. Then DOWN_OVER is sent and the loop exits
                    // without writing.
                    if (numread <= 0) {
                        // 下载完成
                        mHandler.sendEmptyMessage(DOWN_OVER);
                        break;
                    }
                    fos.write(buffer, 0, numread); // 写入文件
                }
                fos.close(); // 关闭输出流
                is.close(); // 关闭输入流

            } catch (MalformedURLException e) {
                e.printStackTrace();
                new File(mSaveFileName).delete(); // 下载失败：删除残缺文件，DOWN_OVER 时提示文件不存在并通知监听
                mHandler.sendEmptyMessage(DOWN_OVER);
            } catch (IOException e) {
                e.printStackTrace();
                new File(mSaveFileName).delete();
                mHandler.sendEmptyMessage(DOWN_OVER);
            }
        }
    }

    // 下载进度回调接口
    public interface DownloadInter {
        void download(int progress);

        void downloadOver();
    }
}
