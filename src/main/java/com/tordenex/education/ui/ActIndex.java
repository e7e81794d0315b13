/*
 * Splash screen that leaves only after two independent paths finish. The first is a one-second
 * timer. The second is a network chain: it uploads the Umeng push token, then fetches the server
 * version. Either path may call toActivity first. When the server's three-part version is newer
 * than the local one, an update dialog is shown instead, forced when "fouce" is 1. Choosing update
 * opens the download screen; any other choice resumes normal startup.
 */
package com.tordenex.education.ui;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.umeng.message.PushAgent;
import com.tordenex.education.R;
import com.tordenex.education.base.BaseActivity;
import com.tordenex.education.base.ContextHandler;
import com.tordenex.education.bean.ParmsBean;
import com.tordenex.education.common.UpdateDialog;
import com.tordenex.education.ui.guide.ActGuide;
import com.tordenex.education.ui.login.ActDownload;
import com.tordenex.education.ui.login.ActLogin;
import com.tordenex.education.util.Utils;
import com.tordenex.http.RequestCallBack;
import com.tordenex.http.RequestUtils;

import sing.util.AppUtil;
import sing.util.SharedPreferencesUtil;

public class ActIndex extends BaseActivity {
    protected final static String TAG = ActIndex.class.getSimpleName();
    /**
     * The first toActivity call only sets this flag and the second one navigates. So startup waits
     * for whichever of the timer and the network chain finishes last.
     */
    private boolean isSkip = false;

    @Override
    protected void init(Bundle savedInstanceState) {
        // Walks two levels down the content root to reach the view whose background is set. This
        // depends on the layout's nesting.
        ViewGroup localViewGroup = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);

        (localViewGroup.getChildAt(0)).setBackgroundColor(Color.parseColor("#FFFFFF"));

        final View view = findViewById(R.id.icon);
        // The delayed run is one of the two toActivity calls needed before navigation happens.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                toActivity();
            }
        }, 1000);

        uploadDeviceToken();
    }

    private void uploadDeviceToken() {
        String mUmengToken = PushAgent.getInstance(this).getRegistrationId();
        // With no registration id yet (null or empty), the upload is skipped and the version check
        // starts directly.
        if (TextUtils.isEmpty(mUmengToken)) {
            getUpdateInfo();
            return;
        }

        new RequestUtils(null, null)
                .tag(TAG)
                .url("https://203.0.113.10/?service=User.UpToken")
                .parms(new ParmsBean("deviceToken", mUmengToken))
                .setCallBack(false, new RequestCallBack() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        getUpdateInfo();
                    }

                    @Override
                    public void onError(VolleyError volleyError) {
                        super.onError(volleyError);
                        getUpdateInfo();
                    }
                });
    }

    private void getUpdateInfo() {
        new RequestUtils(null, null)
                .tag(TAG)
                .parms(new ParmsBean("sys", 1))
                .url("https://203.0.113.10/?service=Home.GetVersion")
                .setCallBack(false, new RequestCallBack() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        doResult(result);
                    }

                    @Override
                    public void onError(VolleyError volleyError) {
                        super.onError(volleyError);
                        // A failed version request counts as the network side finishing and moves
                        // on without an update prompt.
                        toActivity();
                    }
                });
    }

    private void doResult(JSONObject result) {
        //更新信息
        String versionName = result.getString("ver");
        // The Integer is unboxed to int, so the response must carry "fouce"; 1 means the update is
        // forced.
        int force = result.getInteger("fouce");
        String url = result.getString("url");
        // The dot is escaped because split takes a regex; for example "1.2.10" becomes
        // ["1","2","10"].
        String[] serverVersionParts = versionName.split("\\.");
        String[] localVersionParts = AppUtil.getVersionName(this).split("\\.");

        //判断是否合法
        if (serverVersionParts.length == 3 && localVersionParts.length == 3) {
            if (isUpdate(serverVersionParts, localVersionParts)) {
                if (force == 1) {
                    showDialog(true, versionName, url);
                } else {
                    showDialog(false, versionName, url);
                }
            } else {
                toActivity();
            }
        } else {
            toActivity();
        }
    }

    /**
     * disable is true only for forced updates and is passed straight to UpdateDialog.
     */
    private void showDialog(boolean disable, String versionName, String url) {
        ActIndex context = this;
        new UpdateDialog(this, "1、更新了版本\n2、更新了版本\n3、更新了版本\n4、更新了版本\n5、更新了版本", disable, (position, dialog, which) -> {
            // Button 0 starts the update; any other button resumes startup through toActivity.
            if (which == 0) {
                context.update(url, versionName);
            } else {
                context.toActivity();
            }

            ((Dialog) dialog).dismiss();
        });
    }

    private void update(String src, String versionName) {
        Bundle bundle = new Bundle();
        bundle.putString("intent_value_a", src);
        bundle.putString("intent_value_b", versionName);

        // The download screen receives the URL as "intent_value_a" and the version name as
        // "intent_value_b". The splash then finishes, so toActivity is not reached on this path.
        ContextHandler.toActivity(ActDownload.class, -1, bundle, true);
        finish();
    }

    /**
     * 服务器版本号是否高于本地版本号
     */
    private boolean isUpdate(String[] serverVersionParts, String[] localVersionParts) {
        // Compares parts left to right and the first unequal part decides. For server 1.3.0
        // against local 1.2.9, i=0 is equal and at i=1 3>2 gives true. Equal versions fall through
        // to false. Indexing localVersionParts by the server length relies on the caller's
        // three-part check.
        for (int i = 0; i < serverVersionParts.length; i++) {
            int serverVersionCode = Utils.parseInt(serverVersionParts[i]);
            int localVersionCode = Utils.parseInt(localVersionParts[i]);
            if (localVersionCode > serverVersionCode) {
                return false;
            }
            if (serverVersionCode > localVersionCode) {
                return true;
            }
        }
        return false;
    }

    public void toActivity() {
        if (isSkip) {
            // The preference "intent_value_a" defaults to true, so with nothing stored the guide
            // screen opens; otherwise the login screen opens.
            boolean firstLaunch = (boolean) SharedPreferencesUtil.get("intent_value_a", true);
            if (firstLaunch) {
                ContextHandler.toActivity(ActGuide.class, true);   //欢迎界面
            } else {
                ContextHandler.toActivity(ActLogin.class, true);   //登录界面ActLogin
            }
        } else {
            isSkip = true;
        }
    }

    @Override
    protected int getViewLayout() {
        return R.layout.act_index;
    }
}
