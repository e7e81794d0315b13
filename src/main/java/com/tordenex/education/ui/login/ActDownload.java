/*
 * Downloads an update package from the intent's URL through the system DownloadManager, shows its
 * progress, and opens the package installer if the download succeeds. A Handler polls the request
 * once a second to move the bar, while a receiver registered in onStart waits for the completion
 * broadcast carrying the stored downloadId. The version extra names the target file, and that name
 * is rebuilt in the receiver. Back is consumed, so the screen stays until the download ends or the
 * app exits.
 */
package com.tordenex.education.ui.login;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tordenex.education.R;
import com.tordenex.education.base.BaseActivity;
import com.tordenex.education.base.ContextHandler;
import com.tordenex.education.common.MaterialDialog;
import com.tordenex.education.util.GlideUtil;
import com.tordenex.education.util.NetworkUtils;

import java.io.File;
import java.io.IOException;

import sing.butterknife.BindView;
import sing.util.LogUtil;
import sing.util.ToastUtil;

public class ActDownload extends BaseActivity {

    private String mUrl;
    private String mVersion;
    /**
     * Set in download(); downloadId ties the progress poll and the completion receiver to the
     * single request queued there.
     */
    DownloadManager downloadManager;
    long downloadId;

    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.iv_image)
    ImageView ivImage;
    /**
     * Last polled percentage; the handler draws it before fetching the next one, so the screen
     * shows the value from one poll earlier.
     */
    int progress = 0;
    @BindView(R.id.tv_progress)
    TextView tvProgress;

    /**
     * Each message draws the current percentage and, while it is below 100, polls again and
     * reschedules itself a second later; e.g. at 87 it draws 87%, polls 100, and the next message
     * draws 100% and stops.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            LogUtil.e("进度：" + progress);
            progressBar.setProgress(progress);
            tvProgress.setText(progress + "%");
            if (progress < 100) {
                progress = getProgress(downloadManager, downloadId);
                handler.sendEmptyMessageDelayed(1, 1000);
            }

        };

    };

    private DownloadFinishReceiver mReceiver;

    @Override
    protected void init(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            mUrl = intent.getStringExtra("intent_value_a");
            mVersion = intent.getStringExtra("intent_value_b");
        }

        // Without a URL nothing can be queued; the return keeps init from reaching the network
        // check.
        if (TextUtils.isEmpty(mUrl)) {
            ToastUtil.showShort("下载地址为空");
            finish();
            return;
        }

        // Off Wi-Fi the user confirms first: button index 1 starts the download, and any other
        // index calls ContextHandler.finishAllActivity and ends the process.
        if (!NetworkUtils.isWifiConnect()) {
            new MaterialDialog.Builder(this, getSupportFragmentManager())
                .setTitle("提示")
                .setMsg("当前不是WIFI环境，是否继续下载？")
                .setOnButtonClickListener((dialog, which) -> {
                    if (which == 1) {
                        download();
                    } else {
                        ContextHandler.finishAllActivity();
                        System.exit(0);
                    }
                })
                .create()
                .show();
        } else {
            download();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mReceiver != null) return; // 停止后重回时已注册，onDestroy 时注销
        mReceiver = new DownloadFinishReceiver();
        // The filter admits download-complete broadcasts; the receiver then compares ids to keep
        // only this screen's request.
        registerReceiver(mReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending poll messages so the handler stops touching views after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
    }

    private void download() {
        GlideUtil.loadImage(this, R.drawable.ic_zizizi, ivImage);

        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(
                Uri.parse(mUrl)); //下载地址

        // Same path the receiver rebuilds, e.g. version 2.1 gives exam_2.1.apk; an older file
        // there is deleted first so a leftover from an earlier run is not what the installer
        // opens.
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "exam_" + mVersion + ".apk");
        if(file.exists()){
            file.delete();
        }

        request.setDestinationUri(Uri.fromFile(file));

        downloadId = downloadManager.enqueue(request);
        LogUtil.e("下载ID：" + downloadId);

        handler.sendEmptyMessage(0);
    }

    /**
     * 设置文件读取权限
     */
    public static void setPermission(String path) {
        // Runs chmod as a separate process; Runtime.exec does not wait for it, and an IOException
        // from starting it is only printed.
        String command = "chmod 777 " + path;
        Runtime runtime = Runtime.getRuntime();
        try {
            runtime.exec(command);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开 更新 apk
     */
    private static void install(Context context, File apkFile){
        Intent install = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判读版本是否在7.0以上
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri apkUri = FileProvider.getUriForFile(context, "com.shouzhou.examination.fileprovider", apkFile);
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            install.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            install.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        }
        context.startActivity(install);
    }

    private class DownloadFinishReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (ActDownload.this.downloadId == downloadId) {//是我们想要下载的文件
                // 下载失败也会发出完成广播：只有成功的下载才安装
                Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
                // ok is false when the query returns no cursor, an empty cursor, or a status other
                // than successful; the cursor is closed before branching.
                @SuppressLint("Range")
                boolean ok = cursor != null && cursor.moveToFirst() && cursor.getInt(
                    cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL;
                if (cursor != null) cursor.close();
                if (!ok) {
                    ToastUtil.showShort("下载失败");
                    finish();
                    return;
                }
                ToastUtil.showShort("下载完成");

                File file = new File(getExternalFilesDir(
                    Environment.DIRECTORY_DOWNLOADS), "exam_" + mVersion + ".apk");
                setPermission(file.getPath());
                install(ActDownload.this, file);
            }
        }
    }

    /**
     * 通过query查询下载进度，返回已下载的百分比
     */
    public int getProgress(DownloadManager downloadManager, long downloadId) {
        // Returns 0 when no row matches the id; otherwise the percentage is computed in float and
        // truncated, e.g. 512 of 2048 bytes gives 0.25 × 100 = 25, and 2047 of 2048 gives 99.
        int downloadSoFar = 0;
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor cursor = null;
        try {
            cursor = downloadManager.query(query);
            if (cursor != null && cursor.moveToFirst()) {
                @SuppressLint("Range")
                int downloadedBytes = cursor.getInt(
                    cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)); //已下载的字节
                int totalBytes = cursor.getInt(
                    cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));//总字节大小
                downloadSoFar = (int) (downloadedBytes * 1.0f / totalBytes * 100f);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return downloadSoFar;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.act_download;
    }
}
