/*
 * Shows the profile passed in from the previous screen (avatar, name, sex and age) together with
 * the chosen certificate subject. The start button then fetches that subject's exam from the
 * server. init needs both extras; if either is missing, it toasts, finishes and returns. A null
 * response opens a prompt to complete the profile, an empty question list only toasts, and
 * otherwise the price, score, exam id, subject and questions are passed to ActExaming.
 */
package com.tordenex.education.ui.exam;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tordenex.education.R;
import com.tordenex.education.base.BaseActivity;
import com.tordenex.education.base.ContextHandler;
import com.tordenex.education.bean.Example;
import com.tordenex.education.bean.MyCertBean;
import com.tordenex.education.bean.ParmsBean;
import com.tordenex.education.common.PerfectInfoDialog;
import com.tordenex.education.ui.me.info.ActChangeMajor;
import com.tordenex.education.util.GlideUtil;
import com.tordenex.http.RequestCallBack;
import com.tordenex.http.RequestUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import sing.butterknife.BindView;
import sing.butterknife.OnClick;
import sing.util.SharedPreferencesUtil;
import sing.util.ToastUtil;

public class ActStartCertExam extends BaseActivity {
    @BindView(R.id.tv_exam_name)
    TextView tvTitle;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.iv_head)
    ImageView ivHead;
    @BindView(R.id.tv_sex_age)
    TextView tvSexAge;
    private MyCertBean.SubjectsBean bean;
    private Map<String, String> info;

    @Override
    protected int getViewLayout() {
        return R.layout.act_start_cert_exam;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        _setTitle("我要考试");
        if (getIntent() != null) {
            // Unchecked cast: the sender is expected to put a Serializable string map under
            // intent_value_a.
            info = (Map<String, String>) getIntent().getSerializableExtra("intent_value_a");
            bean = (MyCertBean.SubjectsBean) getIntent().getSerializableExtra("intent_value_b");
        }

        // The return after finishing keeps setValue from running on missing data.
        if (info == null || bean == null) {
            ToastUtil.showShort("数据异常");
            ContextHandler.finish();
            return;
        }
        setValue();
    }

    private void setValue() {
        String age = info.get("age");
        String nickname = info.get("nickname");
        String avatar = info.get("avatar");
        String gender = info.get("gender");

        // Gender "0" maps to 女, "1" to 男 and anything else to an empty string; with gender "0" and
        // age "30" the label reads 女/30岁, and a null age leaves only the sex.
        String sex = gender.equals("0") ? "女" : gender.equals("1") ? "男" : "";

        GlideUtil.loadHead(avatar, ivHead);
        tvName.setText(nickname);
        tvSexAge.setText(sex + (age == null ? "" : "/" + age + "岁"));

        // Bounds are set first because setCompoundDrawables uses the drawable's existing bounds; a
        // gender other than "0" or "1" gets no icon.
        if (gender.equals("0")) {
            Drawable drawable = getResources().getDrawable(R.mipmap.icon_gril_mylibrary);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvSexAge.setCompoundDrawables(drawable, null, null, null);
        } else if (gender.equals("1")) {
            Drawable drawable = getResources().getDrawable(R.mipmap.icon_boy_mylibrary);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvSexAge.setCompoundDrawables(drawable, null, null, null);
        }

        // The exam title shows the chosen subject's name.
        tvTitle.setText(bean.name);
    }

    @OnClick(R.id.tv_start)
    public void startExam() {
        String token = (String) SharedPreferencesUtil.get("token", "");

        new RequestUtils(this, null)
                .tag(TAG)
                .parms(new ParmsBean("token", token))
                .parms(new ParmsBean("sid", bean.id))
                .url("https://203.0.113.10/?service=Exam.GetCertExamS")
                .setCallBack(false, new RequestCallBack() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        // A null response is handled as incomplete profile data; choosing option 0
                        // opens ActChangeMajor with request code 1000.
                        if (response == null) {
                            new PerfectInfoDialog(ActStartCertExam.this, "请完善资料", which -> {
                                if (which == 0) {
                                    ContextHandler.toActivity(ActChangeMajor.class, 1000);
                                }
                            }).show();
                            return;
                        }

                        List<Example> list = JSON.parseArray(response.get("exam").toString(), Example.class);
                        // A null or empty question list stops here with a toast and the screen
                        // stays open.
                        if (list == null || list.size() < 1) {
                            ToastUtil.showShort("没有试题");
                        } else {
                            // Price, score and exam id are read only when questions exist, and all
                            // three are forwarded as extras.
                            double price = response.getDouble("price");
                            long score = response.getLong("score");
                            int examid = response.getInteger("examid");
                            Bundle bundle = new Bundle();

                            bundle.putDouble("intent_value_a", price);
                            bundle.putLong("intent_value_b", score);
                            bundle.putInt("intent_value_c", examid);
                            bundle.putSerializable("intent_value_d", bean);
                            bundle.putSerializable("intent_value_e", (Serializable) list);
                            // ActExaming is launched with the fixed value 3 under intent_value_f.
                            bundle.putInt("intent_value_f", 3);

                            ContextHandler.toActivity(ActExaming.class, 1000, bundle, true);
                        }
                    }
                });
    }


}
