/*
 * Edits the user's nickname, gender and age. init selects male as a default, then loads the
 * current profile and fills the form, switching to female only when the server's gender is "0".
 * The gender is held only in the selected state of the two labels, which save reads back as "1" or
 * "0". After a successful save, the returned profile replaces the app's cached user and the screen
 * closes with RESULT_OK.
 */
package com.tordenex.education.ui.me.info;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tordenex.education.MyApplication;
import com.tordenex.education.R;
import com.tordenex.education.base.BaseActivity;
import com.tordenex.education.base.ContextHandler;
import com.tordenex.education.bean.ParmsBean;
import com.tordenex.education.bean.UserBean;
import com.tordenex.education.util.Utils;
import com.tordenex.http.RequestCallBack;
import com.tordenex.http.RequestUtils;

import sing.butterknife.BindView;
import sing.butterknife.OnClick;
import sing.util.ToastUtil;

/**
 * 完善资料
 */
public class ActPerfectInfo extends BaseActivity {
    @BindView(R.id.et_nickname)
    EditText etNickname;
    @BindView(R.id.tv_male)
    TextView tvMale;
    @BindView(R.id.tv_female)
    TextView tvFemale;
    @BindView(R.id.et_age)
    EditText etAge;

    @Override
    protected int getViewLayout() {
        return R.layout.act_perfect_info;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        _setTitle("完善资料");
        // Sets a gender before the profile arrives, so save always has one label selected even if
        // the request fails.
        male();
        new RequestUtils(this, null)
                .tag(TAG)
                .url("https://203.0.113.10/?service=User.GetUser")
                .parms(new ParmsBean("uid", MyApplication.getInstance().getUserId_2()))
                .parms(new ParmsBean("token", MyApplication.getInstance().getToken()))
                .setCallBack(false, new RequestCallBack() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        UserBean userBean = JSON.parseObject(result.getString("userinfo"), UserBean.class);
                        // With no user data in the reply, the form stays as it is.
                        if (userBean == null) return;
                        etNickname.setText(userBean.nickname);
                        etAge.setText(userBean.age);
                        // "0" selects female; any other value, including null, keeps male.
                        if ("0".equals(userBean.gender)) {
                            female();
                        } else {
                            male();
                        }
                    }
                });
    }

    @OnClick(R.id.tv_male)
    public void male() {
        setGender(true);
    }

    @OnClick(R.id.tv_female)
    public void female() {
        setGender(false);
    }

    /**
     * Keeps the two labels mutually exclusive: one is selected and in the main colour, the other
     * unselected and grey. For example, setGender(false) selects tvFemale and greys tvMale.
     */
    private void setGender(boolean male) {
        int on = ContextCompat.getColor(this, R.color.main_color);
        int off = ContextCompat.getColor(this, R.color.text_color_gray);
        tvMale.setSelected(male);
        tvMale.setTextColor(male ? on : off);
        tvFemale.setSelected(!male);
        tvFemale.setTextColor(male ? off : on);
    }

    @OnClick(R.id.tv_save)
    public void save() {
        String nickname = Utils.getString(etNickname);
        // The nickname is required after trimming; age may be sent empty.
        if (TextUtils.isEmpty(nickname)) {
            ToastUtil.showShort("请输入昵称");
            return;
        }
        new RequestUtils(this, null)
                .tag(TAG)
                .url("https://203.0.113.10/?service=User.EditUser")
                .parms(new ParmsBean("token", MyApplication.getInstance().getToken()))
                .parms(new ParmsBean("nickname", nickname))
                .parms(new ParmsBean("gender", tvMale.isSelected() ? "1" : "0"))
                .parms(new ParmsBean("age", Utils.getString(etAge)))
                .setCallBack(false, new RequestCallBack() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        // The reply's profile replaces the cached user, so later reads of the
                        // app's user see the new values.
                        MyApplication.getInstance().setUserBean(JSON.parseObject(result.getString("userinfo"), UserBean.class));
                        setResult(RESULT_OK);
                        ContextHandler.finish();
                    }
                });
    }
}
