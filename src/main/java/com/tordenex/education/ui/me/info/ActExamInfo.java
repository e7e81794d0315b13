/*
 * Collects four dependent exam choices (education, province, school and major) and submits them to
 * the server before opening the main screen. Education comes from a dialog loaded over the
 * network. The other three come back as activity results from ActChoosePlace, ActExamSchool and
 * ActMajor under request codes 1001, 1002 and 1003. Each chooser opens only once the earlier
 * choices exist, and the ids of those choices are passed to it as extras. Picking an earlier item
 * blanks the labels of later ones, which the guards treat as unset, and start validates all four
 * in order before posting their ids with the stored token.
 */
package com.tordenex.education.ui.me.info;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.tordenex.education.R;
import com.tordenex.education.base.BaseActivity;
import com.tordenex.education.base.ContextHandler;
import com.tordenex.education.bean.ParmsBean;
import com.tordenex.education.bean.TempleBean;
import com.tordenex.education.common.ChooseEducationDialog;
import com.tordenex.education.ui.MainActivity;
import com.tordenex.education.util.Utils;
import com.tordenex.http.RequestCallBack;
import com.tordenex.http.RequestUtils;

import java.util.ArrayList;

import sing.butterknife.BindView;
import sing.butterknife.OnClick;
import sing.util.LogUtil;
import sing.util.SharedPreferencesUtil;
import sing.util.ToastUtil;

/**
 * 写入报考信息
 */
public class ActExamInfo extends BaseActivity {
    @BindView(R.id.tv_education)
    TextView tvEducation;
    @BindView(R.id.tv_province)
    TextView tvProvince;
    @BindView(R.id.tv_exam_school)
    TextView tvExamSchool;
    @BindView(R.id.tv_major)
    TextView tvMajor;

    private final String TAG = ActExamInfo.class.getSimpleName();

    TempleBean eduBean;
    /**
     * These beans are not reset when a later field is blanked, so every guard also checks the
     * matching TextView text; an emptied label is what marks a stale choice.
     */
    protected TempleBean provinceBean, schoolBean, majorBean;

    @Override
    protected int getViewLayout() {
        return R.layout.act_exam_info;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        _setTitle("报考信息");
    }

    @OnClick(R.id.ll_edu)
    public void chooseEdu() {
        // Each tap on the education row fetches the list anew and opens a fresh dialog with it.
        new RequestUtils(null, null)
                .tag(TAG)
                .url("https://203.0.113.10/?service=User.GetEducation")
                .setCallBack(false, new RequestCallBack() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        LogUtil.e(response.toString());
                        // The TypeReference keeps the generic element type, so fastjson builds
                        // TempleBean elements rather than plain JSON objects.
                        ArrayList<TempleBean> list = JSON.parseObject(response.getString("education"),
                                new TypeReference<ArrayList<TempleBean>>() {
                                });
                        new ChooseEducationDialog(ActExamInfo.this, list, new ChooseEducationDialog.OnCallBack() {
                            @Override
                            public void onSuccessLise(TempleBean bean) {
                                // Changing education blanks only the major label, because majors
                                // are looked up by education id; province and school stay as
                                // chosen.
                                eduBean = bean;
                                LogUtil.e(eduBean.toString());
                                tvEducation.setText(bean.name);
                                tvMajor.setText("");
                            }
                        }).show();
                    }
                });
    }

    @OnClick(R.id.ll_province)
    public void chooseProvince() {
        if (eduBean == null || TextUtils.isEmpty(Utils.getString(tvEducation))) {
            ToastUtil.showShort("请先选择报考学历");
            return;
        }
        // The chosen province arrives in onActivityResult as request 1001.
        ContextHandler.toActivity(ActChoosePlace.class, 1001);
    }

    @OnClick(R.id.ll_exam_school)
    public void examSchool() {
        if (eduBean == null || TextUtils.isEmpty(Utils.getString(tvEducation))) {
            ToastUtil.showShort("请先选择报考学历");
            return;
        } else {
            if (provinceBean == null || TextUtils.isEmpty(Utils.getString(tvProvince))) {
                ToastUtil.showShort("请先选择报考省份");
                return;
            }
            Bundle bundle = new Bundle();
            // ActExamSchool finishes at once if this province id is empty.
            bundle.putString("intent_value_a", provinceBean.id);//导入省份参数
            ContextHandler.toActivity(ActExamSchool.class, 1002, bundle);
        }
    }

    @OnClick(R.id.ll_major)
    public void chooseMajor() {
        if (eduBean == null || TextUtils.isEmpty(Utils.getString(tvEducation))) {
            ToastUtil.showShort("请先选择报考学历");
            return;
        } else if (provinceBean == null || TextUtils.isEmpty(Utils.getString(tvProvince))) {
            ToastUtil.showShort("请先选择报考省份");
            return;
        } else if (schoolBean == null || TextUtils.isEmpty(Utils.getString(tvExamSchool))) {
            ToastUtil.showShort("请先选择报考院校");
            return;
        } else {
            Bundle bundle = new Bundle();
            // The education id goes under intent_value_a and the school id under intent_value_b;
            // ActMajor reads them as eid and schoolid in that order.
            bundle.putString("intent_value_a", eduBean.id);
            bundle.putString("intent_value_b", schoolBean.id);
            ContextHandler.toActivity(ActMajor.class, 1003, bundle);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled chooser or a null Intent leaves the earlier
        // selection and its text as they were.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case 1001://选择省份
                    // A new province blanks the school and major labels, so both must be picked
                    // again before start passes its checks.
                    provinceBean = (TempleBean) data.getExtras().getSerializable("intent_value_a");
                    tvProvince.setText(provinceBean.name);
                    tvExamSchool.setText("");
                    tvMajor.setText("");
                    break;
                case 1002://选择院校
                    // A new school blanks only the major label.
                    schoolBean = (TempleBean) data.getExtras().getSerializable("intent_value_a");
                    tvExamSchool.setText(schoolBean.name);
                    tvMajor.setText("");
                    break;
                case 1003://选择专业
                    majorBean = (TempleBean) data.getExtras().getSerializable("intent_value_a");
                    tvMajor.setText(majorBean.name);
                    break;
            }
        }
    }

    /**
     * 开始使用
     */
    @OnClick(R.id.tv_start)
    public void start() {
        // Checks run in the order the fields are filled, so only the first missing one is
        // reported. For example, with education and province set but no school, the toast asks for
        // a school.
        if (eduBean == null || TextUtils.isEmpty(Utils.getString(tvEducation))) {
            ToastUtil.showShort("请选择学历");
            return;
        } else if (provinceBean == null || TextUtils.isEmpty(Utils.getString(tvProvince))) {
            ToastUtil.showShort("请选择省份");
            return;
        } else if (schoolBean == null || TextUtils.isEmpty(Utils.getString(tvExamSchool))) {
            ToastUtil.showShort("请选择院校");
            return;
        } else if (majorBean == null || TextUtils.isEmpty(Utils.getString(tvMajor))) {
            ToastUtil.showShort("请选择专业");
            return;
        }
        LogUtil.e("学历:" + eduBean.toString());
        LogUtil.e("省份:" + provinceBean.toString());
        LogUtil.e("院校:" + schoolBean.toString());
        LogUtil.e("专业:" + majorBean.toString());

        // The token defaults to an empty string when none is stored, and it is still sent with the
        // four ids.
        String token = (String) SharedPreferencesUtil.get("token", "");
        new RequestUtils(this, null)
                .tag(TAG)
                .parms(new ParmsBean("token", token))
                .parms(new ParmsBean("edu", eduBean.id))
                .parms(new ParmsBean("province", provinceBean.id))
                .parms(new ParmsBean("school", schoolBean.id))
                .parms(new ParmsBean("major", majorBean.id))
                .url("https://203.0.113.10/?service=User.EditUser")
                .setCallBack(false, new RequestCallBack() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        done();
                    }
                });
    }

    /**
     * Runs only after the edit request succeeds; because it is protected, a subclass can replace
     * where the flow goes next.
     */
    protected void done() {
        ContextHandler.toActivity(MainActivity.class);
    }

}
