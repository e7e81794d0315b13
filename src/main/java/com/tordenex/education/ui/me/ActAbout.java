/*
 * Shows the installed version name and, when the check button is tapped, asks the server for the
 * latest version. It compares the two three-part version strings number by number. If the server's
 * version is newer, it shows an update dialog, forced or optional according to the reply's fouce
 * flag; otherwise it shows a toast saying the app is up to date. Accepting the dialog hands the
 * download URL and version to ActDownload and closes this screen.
 */
package com.tordenex.education.ui.me;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.tordenex.education.R;
import com.tordenex.education.base.BaseActivity;
import com.tordenex.education.base.ContextHandler;
import com.tordenex.education.bean.ParmsBean;
import com.tordenex.education.common.UpdateDialog;
import com.tordenex.education.ui.login.ActDownload;
import com.tordenex.education.util.Utils;
import com.tordenex.http.RequestCallBack;
import com.tordenex.http.RequestUtils;

import sing.butterknife.BindView;
import sing.butterknife.OnClick;
import sing.util.AppUtil;
import sing.util.ToastUtil;

public class ActAbout extends BaseActivity {

    @BindView(R.id.tv_version)
    TextView tvVersion;

    @Override
    protected int getViewLayout() {
        return R.layout.act_about;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        _setTitle("关于");
        // Both this label and the comparison in doResult read the version name from AppUtil, so
        // what the user sees is what gets compared.
        tvVersion.setText(AppUtil.getVersionName(this));
    }


    @OnClick(R.id.tv_check)
    public void checkVersion() {

        // The only request parameter is sys=1, and the reply is handled in doResult.
        new RequestUtils(this, null)
                .tag(TAG)
                .parms(new ParmsBean("sys", 1))
                .url("https://203.0.113.10/?service=Home.GetVersion")
                .setCallBack(false, new RequestCallBack() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        doResult(result);
                    }
                });

    }

    private void doResult(JSONObject result) {
        String version = result.getString("ver");
        int fouce = result.getInteger("fouce");//0-不强制更新  1-强制更新
        String url = result.getString("url");

        // split takes a regex, so the dot is escaped; "1.2.3" gives ["1","2","3"].
        String[] newVersionParts = version.split("\\.");
        String[] currentVersionParts = AppUtil.getVersionName(this).split("\\.");

        if (newVersionParts.length != 3 || currentVersionParts.length != 3) {
            return;
        }

        if (isUpdate(newVersionParts, currentVersionParts)) {
            if (fouce == 1) {
                showDialog(true, version, url);
            } else {
                showDialog(false, version, url);
            }
        } else {
            ToastUtil.showShort("已是最新版本");
        }
    }

    private void showDialog(boolean isForce, String version, String url) {


        // The dialog body is fixed text and does not come from the reply. Any button dismisses the
        // dialog, but only which == 0 starts the update.
        new UpdateDialog(this, "1、更新了版本\n2、更新了版本\n3、更新了版本\n4、更新了版本\n5、更新了版本",
                isForce, (type, dialog, which) -> {

            if (which == 0) {
                ActAbout.this.update(url, version);
            }

            ((Dialog) dialog).dismiss();
        });

    }

    private void update(String url, String version) {
        Bundle bundle = new Bundle();
        bundle.putString("intent_value_a", url);
        bundle.putString("intent_value_b", version);
        ContextHandler.toActivity(ActDownload.class, -1, bundle, true);
        // The About screen is closed once the download screen has been opened.
        finish();
    }

    /**
     * Walks the parts from left to right, and the first part that differs decides the result;
     * equal versions return false. The loop relies on doResult having checked that both arrays
     * have three parts. Example: new 1.3.0 against current 1.2.9 gives equal, then 3 > 2, so true.
     * New 1.2.0 against current 1.10.0 gives 2 < 10, so false, because parts are compared as
     * numbers and not as text.
     */
    private boolean isUpdate(String[] newVersionParts, String[] currentVersionParts) {

        /**
         * 0 -》新版本
         * 1 -》当前版本
         */

        boolean isNewer = false;
        for (int i = 0; i < newVersionParts.length; i++) {
            int source = Utils.parseInt(newVersionParts[i]);
            int target = Utils.parseInt(currentVersionParts[i]);
            if (target > source) {
                isNewer = false;
                break;
            } else if (source > target) {
                isNewer = true;
                break;
            }

        }

        return isNewer;
    }

}
