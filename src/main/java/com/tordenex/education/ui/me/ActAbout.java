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
        tvVersion.setText(AppUtil.getVersionName(this));
    }


    @OnClick(R.id.tv_check)
    public void checkVersion() {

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

        String[] strings = version.split("\\.");
        String[] strings1 = AppUtil.getVersionName(this).split("\\.");

        if (strings.length != 3 || strings1.length != 3) {
            return;
        }

        boolean b = isUpdate(strings, strings1);

        if (b) {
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


        new UpdateDialog(this, "1、更新了版本\n2、更新了版本\n3、更新了版本\n4、更新了版本\n5、更新了版本",
                isForce, (type, dialog1, which) -> {

            if (which == 0) {
                ActAbout.this.update(url, version);
            }

            ((Dialog) dialog1).dismiss();
        });

    }

    private void update(String url, String version) {
        Bundle bundle = new Bundle();
        bundle.putString("intent_value_a", url);
        bundle.putString("intent_value_b", version);
        ContextHandler.toActivity(ActDownload.class, -1, bundle, true);
        finish();
    }

    private boolean isUpdate(String[] strings, String[] strings1) {

        /**
         * 0 -》新版本
         * 1 -》当前版本
         */

        boolean b = false;
        for (int i = 0; i < strings.length; i++) {
            int source = Utils.parseInt(strings[i]);
            int target = Utils.parseInt(strings1[i]);
            if (target > source) {
                b = false;
                break;
            } else if (source > target) {
                b = true;
                break;
            }

        }

        return b;
    }

}
