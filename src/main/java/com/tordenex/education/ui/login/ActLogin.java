/*
 * Entry screen for signing in, with phone-and-password login, a social-platform auth listener that
 * hands the profile to oauthLogin, and links to registration, the user terms, password recovery
 * and trial use. Both login requests store the returned user id and token in SharedPreferences,
 * clear the cached user, mark the app logged in, then open MainActivity and call
 * ContextHandler.finish. When auto login is on with type 0 and a saved phone and token exist, init
 * skips straight to MainActivity. A second Back press within two seconds exits the app.
 */
package com.tordenex.education.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.umeng.message.PushAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.tordenex.education.MyApplication;
import com.tordenex.education.R;
import com.tordenex.education.base.BaseActivity;
import com.tordenex.education.base.ContextHandler;
import com.tordenex.education.bean.ParmsBean;
import com.tordenex.education.listener.OnTextChangedListener;
import com.tordenex.education.ui.MainActivity;
import com.tordenex.education.ui.home.ActCommonWeb;
import com.tordenex.education.ui.register.ActRegister;
import com.tordenex.education.util.CheckUtil;
import com.tordenex.education.util.Utils;
import com.tordenex.http.RequestCallBack;
import com.tordenex.http.RequestUtils;

import java.util.Map;

import sing.butterknife.BindView;
import sing.butterknife.OnClick;
import sing.util.DateUtil;
import sing.util.LogUtil;
import sing.util.SharedPreferencesUtil;
import sing.util.ToastUtil;

public class ActLogin extends BaseActivity {

    protected static final String TAG = "ActLogin";
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.tv_login)
    TextView tvLogin;

    /**
     * Time of the last Back press that showed the exit hint; starting at 0 means the first press
     * always shows it, since the current time is far above 2000 ms.
     */
    private long exitTime = 0;

    @Override
    protected void init(Bundle savedInstanceState) {
        // Hides the back button, clears the title and puts the forgot-password link on the right.
        _setHintBack(View.GONE);
        _setTitle("");
        _setRight("忘记密码", v -> {
            ContextHandler.toActivity(ActFindPassword.class);
        });

        setBtnStatue();

        etPhone.addTextChangedListener(new OnTextChangedListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setBtnStatue();
            }
        });
        etPassword.addTextChangedListener(new OnTextChangedListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setBtnStatue();
            }
        });

        // Missing keys default to enabled and type 0. A password login writes type 0 and the
        // phone, so the next launch with a token skips ahead; oauthLogin writes no type, leaving
        // whatever was stored before.
        boolean auto_login = (Boolean) SharedPreferencesUtil.get("user_auto_login", true);
        int auto_login_type = (Integer) SharedPreferencesUtil.get("user_auto_login_type", 0);
        if (auto_login && auto_login_type == 0) {
            String phone = (String) SharedPreferencesUtil.get("user_phone", "");
            String token = MyApplication.getInstance().getToken();

            // The phone is filled in even when the token is missing and the screen stays.
            etPhone.setText(phone);

            // 不保存密码：上次密码登录留下的 token 即可自动登录
            if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(token)) {
                MyApplication.getInstance().isLogin(true);
                ContextHandler.toActivity(MainActivity.class);
                ContextHandler.finish();
            }
        }
    }

    /**
     * Checks presence only; format checks wait for login.
     */
    private void setBtnStatue() {
        if (Utils.isEmpty(etPhone) || Utils.isEmpty(etPassword)) {
            tvLogin.setEnabled(false);
        } else {
            tvLogin.setEnabled(true);
        }
    }

    /**
     * Receives social-platform authorization results and turns a completed one into an oauthLogin
     * call.
     */
    UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            LogUtil.e("onStart()，平台名称:" + platform);
        }

        /**
         * @param platform 平台名称
         * @param action   行为序号，开发者用不上
         * @param data     用户资料返回
         */
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // A null profile ends the callback without a request.
            if (data != null) {
                String uuid = data.get("uid");
                String nickname = data.get("name");
                String gender = data.get("gender");
                // Maps the gender text to the server's codes: 男 gives 1, 女 gives 0, and any other
                // value is sent unchanged.
                gender = gender.equals("男") ? "1" : (data.get("gender").equals("女") ? "0" : gender);

                String iconUrl = data.get("iconurl");

                // Each supported platform gets a short type code; any other platform sends an
                // empty string.
                String logintype = "";
                if (SHARE_MEDIA.SINA.equals(platform)) {
                    logintype = "wb";
                } else if (SHARE_MEDIA.WEIXIN.equals(platform)) {
                    logintype = "wx";
                } else if (SHARE_MEDIA.QQ.equals(platform)) {
                    logintype = "qq";
                }

                oauthLogin(uuid, nickname, logintype, gender, iconUrl);
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            ToastUtil.showShort("授权失败：" + t.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            ToastUtil.showShort("取消登录");
        }
    };

    @OnClick(R.id.tv_register)
    public void register() {
        ContextHandler.toActivity(ActRegister.class);
    }

    @OnClick(R.id.tv_rule)
    public void rule() {
        // Title and page address go under intent_value_a and intent_value_b, the same keys
        // ActDownload reads for its URL and version.
        Bundle bundle = new Bundle();
        bundle.putString("intent_value_a", "用户协议");
        bundle.putString("intent_value_b", "http://www.site.example/keju/rule5.html");
        ContextHandler.toActivity(ActCommonWeb.class, bundle);
    }

    @OnClick(R.id.tv_login)
    public void login() {
        String phone = Utils.getString(etPhone);

        if (!CheckUtil.checkPhone(phone)) {
            return;
        }

        String password = Utils.getString(etPassword);

        // There is no confirm field here, so the single entry is passed as both arguments to reuse
        // the two-entry check.
        if (!CheckUtil.checkPassword(password, password)) {
            return;
        }

        // The push registration id goes with the request as deviceToken.
        String deviceToken = PushAgent.getInstance(ActLogin.this).getRegistrationId();

        new RequestUtils(this, null)
                .tag(TAG)
                .parms(new ParmsBean("mobile", phone))
                .parms(new ParmsBean("passwd", password))
                .parms(new ParmsBean("deviceToken", deviceToken))
                .url("https://203.0.113.65/?service=User.Login")
                .setCallBack(false, new RequestCallBack() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        String user_id = object.getString("userid");
                        String token = object.getString("token");

                        SharedPreferencesUtil.put("user_id", user_id);
                        SharedPreferencesUtil.put("token", token);
                        SharedPreferencesUtil.put("user_phone", phone);
                        SharedPreferencesUtil.put("user_auto_login", true);
                        // Type 0 marks a password login, the case init auto-logs in from.
                        SharedPreferencesUtil.put("user_auto_login_type", 0);

                        String first_time = (String) SharedPreferencesUtil.get("user_first_time", "");
                        // Written once, so later logins keep the first login time.
                        if (TextUtils.isEmpty(first_time)) {
                            SharedPreferencesUtil.put("user_first_time", DateUtil.getCurrentTime());
                        }

                        // The cached user bean is cleared so the previous account's data is not
                        // kept.
                        MyApplication.getInstance().setUserBean(null);
                        MyApplication.getInstance().isLogin(true);

                        ContextHandler.toActivity(MainActivity.class);
                        ContextHandler.finish();
                    }
                });
    }

    @OnClick(R.id.tv_trial_use)
    public void trial() {
        // Marks the app not logged in and opens MainActivity without calling
        // ContextHandler.finish, unlike the login paths.
        MyApplication.getInstance().isLogin(false);
        ContextHandler.toActivity(MainActivity.class);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to UMShareAPI so the social-auth SDK can complete an
        // authorization that returns through one.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // A press more than 2000 ms after the last hint shows the hint and records the time; a
        // press within it finishes activities and exits. For example, presses at 10,000 and 11,500
        // ms differ by 1500, so the second one exits.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            ToastUtil.showShort("再按一次退出程序");
            exitTime = System.currentTimeMillis();
        } else {
            ContextHandler.finishAllActivity();
            System.exit(0);
            super.onBackPressed();
        }
    }

    /**
     * Sends the platform user id as openid with the profile and device token; unlike login it
     * stores no phone and no login type.
     */
    public void oauthLogin(String openid, String nickname, String logintype, String gender, String headimgurl) {
        String deviceToken = PushAgent.getInstance(ActLogin.this).getRegistrationId();

        new RequestUtils(this, null)
                .tag(TAG)
                .parms(new ParmsBean("openid", openid))
                .parms(new ParmsBean("nickname", nickname))
                .parms(new ParmsBean("logintype", logintype))
                .parms(new ParmsBean("gender", gender))
                .parms(new ParmsBean("headimgurl", headimgurl))
                .parms(new ParmsBean("deviceToken", deviceToken))
                .url("https://203.0.113.65/?service=User.Oauthlogin")
                .setCallBack(false, new RequestCallBack() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        String user_id = object.getString("userid");
                        String token = object.getString("token");

                        SharedPreferencesUtil.put("user_id", user_id);
                        SharedPreferencesUtil.put("token", token);
                        SharedPreferencesUtil.put("user_auto_login", true);

                        String first_time = (String) SharedPreferencesUtil.get("user_first_time", "");
                        if (TextUtils.isEmpty(first_time)) {
                            SharedPreferencesUtil.put("user_first_time", DateUtil.getCurrentTime());
                        }

                        MyApplication.getInstance().setUserBean(null);
                        MyApplication.getInstance().isLogin(true);

                        ContextHandler.toActivity(MainActivity.class);
                        ContextHandler.finish();
                    }
                });
    }

    @Override
    protected int getViewLayout() {
        return R.layout.act_login;
    }
}
