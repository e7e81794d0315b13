/*
 * Loads the user's self-study subjects and profile from the server and shows them in one list. The
 * first row is a profile header, the middle rows are selectable subjects, and the last row is a
 * start button. The list keeps a null placeholder at each end, and getLayoutId turns position 0
 * into the header and any other null into the button. Profile values are cached in fields, checked
 * before an exam can start, and passed to ActStartExam as a map together with the chosen subject.
 * A pull-to-refresh or an OK result from ActChangeMajor (request code 1000) reloads everything.
 */
package com.tordenex.education.ui.exam;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tordenex.education.R;
import com.tordenex.education.base.BaseActivity;
import com.tordenex.education.base.ContextHandler;
import com.tordenex.education.bean.MyStudyBean;
import com.tordenex.education.bean.ParmsBean;
import com.tordenex.education.common.PerfectInfoDialog;
import com.tordenex.education.ui.me.info.ActChangeMajor;
import com.tordenex.education.util.GlideUtil;
import com.tordenex.http.RequestCallBack;
import com.tordenex.http.RequestUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sing.BaseAdapter;
import sing.BaseViewHolder;
import sing.MaterialRefreshLayout;
import sing.MaterialRefreshListener;
import sing.butterknife.BindView;
import sing.util.SharedPreferencesUtil;
import sing.util.ToastUtil;

public class ActSelfExamList extends BaseActivity {
    @BindView(R.id.refresh_layout)
    MaterialRefreshLayout refreshLayout;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.no_data)
    LinearLayout noData;
    /**
     * Shared with the adapter as the same object; index 0 and the last index are null, and
     * subjects sit in between.
     */
    private List<MyStudyBean> list;
    private MyAdapter adapter;
    private String age;
    private String major;
    private String nickname;
    private String school;
    private String avatar;
    private String edu;
    private String gender;
    private String province;

    @Override
    protected int getViewLayout() {
        return R.layout.base_layout;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        list = new ArrayList<>();
        // Profile fields start empty so they are non-null before the first response fills them.
        age = "";
        major = "";
        nickname = "";
        school = "";
        avatar = "";
        edu = "";
        gender = "";
        province = "";

        _setBack(v -> finish());
        _setTitle("我的自考");
        // Request code 1000 is the one onActivityResult watches for to reload.
        _setRight("修改专业", v -> ContextHandler.toActivity(ActChangeMajor.class, 1000));
        // The layout passed here is only a default; the adapter picks each row's layout through
        // getLayoutId.
        adapter = new MyAdapter(this, list, R.layout.base_info_top);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                request();
            }
        });

        setStatue(noData, recyclerView);
        request();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloading after a changed major refreshes both the header row and the cached fields that
        // startExam checks.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            request();
        }
    }

    private void startExam(MyStudyBean bean) {
        // Any of the four required profile fields still containing 未选择 (not selected) blocks the
        // start; choosing option 0 in the dialog opens ActChangeMajor.
        if (major.contains("未选择") || school.contains("未选择") || edu.contains("未选择") || province.contains("未选择")) {
            new PerfectInfoDialog(this, "请完善资料", which -> {
                if (which == 0) {
                    ContextHandler.toActivity(ActChangeMajor.class, 1000);
                }
            }).show();
            return;
        }

        // All eight cached profile fields are sent on; the HashMap is cast to Serializable because
        // Bundle takes the Map type only through that interface.
        Map<String, String> info = new HashMap<>();
        info.put("age", age);
        info.put("major", major);
        info.put("nickname", nickname);
        info.put("school", school);
        info.put("avatar", avatar);
        info.put("edu", edu);
        info.put("gender", gender);
        info.put("province", province);

        Bundle bundle = new Bundle();
        bundle.putSerializable("intent_value_a", (Serializable) info);
        bundle.putSerializable("intent_value_b", bean);
        ContextHandler.toActivity(ActStartExam.class, bundle);
    }

    @Override
    public void onBackPressed() {
        ContextHandler.finish();
    }

    private void request() {
        // Falls back to an empty token when none is stored.
        String token = (String) SharedPreferencesUtil.get("token", "");

        new RequestUtils(this, refreshLayout)
                .tag(TAG)
                .parms(new ParmsBean("token", token))
                .url("https://203.0.113.10/?service=Exam.GetMystudyExam")
                .setCallBack(false, new RequestCallBack() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        setHaveData(true);

                        // null entries stand for the info header row and the start button row
                        list.clear();
                        // Every success rebuilds the list from scratch, so any earlier subject
                        // selection is lost. Example: three subjects give a size of 5, with the
                        // header at 0, subjects at 1 to 3 and the button at 4.
                        list.add(null);
                        list.addAll(JSON.parseArray(response.get("mysubject").toString(), MyStudyBean.class));
                        list.add(null);

                        // The fields are set before notifyDataSetChanged so the header binds the
                        // new values.
                        nickname = response.getString("nickname");
                        gender = response.getString("gender");
                        avatar = response.getString("avatar");
                        age = response.getString("age");
                        major = response.getString("major");
                        school = response.getString("school");
                        edu = response.getString("edu");
                        province = response.getString("province");

                        adapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Keeps its own reference to the activity's list, so the clear and add in request() are what
     * it binds and searches.
     */
    class MyAdapter extends BaseAdapter<MyStudyBean> implements BaseAdapter.MultiTypeSupport<MyStudyBean> {
        private List<MyStudyBean> list;
        public MyAdapter(Context mContext, List<MyStudyBean> mList, int mLayoutId) {
            super(mContext, mList, mLayoutId);
            // Registers itself so the base adapter asks getLayoutId for each row's layout.
            multiTypeSupport = this;
            list = mList;
        }

        @Override
        protected void bindData(BaseViewHolder holder, MyStudyBean bean, int position) {
            if (position == 0) {
                // Gender "0" maps to 女, "1" to 男 and anything else to an empty string; a null age
                // is left out. Example: gender "1", age "25", edu "本科" gives 男/25岁/本科.
                String sex = gender.equals("0") ? "女" : gender.equals("1") ? "男" : "";
                GlideUtil.loadHead(avatar, (ImageView) holder.getView(R.id.iv_head));
                holder.setText(R.id.tv_name, nickname)
                        .setText(R.id.tv_school, school)
                        .setText(R.id.tv_sex_age_edu, sex + (age == null ? "" : "/" + age + "岁") + "/" + edu)
                        .setText(R.id.tv_major, major)
                        .setText(R.id.tv_provice, province);

                TextView tvSexAgeEdu = (TextView) holder.getView(R.id.tv_sex_age_edu);
                // setCompoundDrawables draws with the bounds already set on the drawable, so they
                // are set to the drawable's minimum size first.
                if (gender.equals("0")) {
                    Drawable drawable = getResources().getDrawable(R.mipmap.icon_gril_mylibrary);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tvSexAgeEdu.setCompoundDrawables(drawable, null, null, null);
                } else if (gender.equals("1")) {
                    Drawable drawable = getResources().getDrawable(R.mipmap.icon_boy_mylibrary);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tvSexAgeEdu.setCompoundDrawables(drawable, null, null, null);
                }
            } else if (position == list.size() - 1) {
                holder.setOnChildClickListener(R.id.tv_start, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Scans for the checked subject, skipping the null ends; the toggle below
                        // keeps at most one checked.
                        MyStudyBean bean = null;
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i) != null && list.get(i).isCheck) {
                                bean = list.get(i);
                            }
                        }
                        if (bean == null) {
                            ToastUtil.showShort("请选择要考试的科目");
                        } else {
                            startExam(bean);
                        }
                    }
                });
            } else {
                // Only the first subject row shows the section title and its top line.
                if (position == 1) {
                    holder.getView(R.id.tv_top).setVisibility(View.VISIBLE);
                    holder.getView(R.id.top_line).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.tv_top).setVisibility(View.GONE);
                    holder.getView(R.id.top_line).setVisibility(View.GONE);
                }

                RadioButton rbTest = (RadioButton) holder.getView(R.id.rb_test);
                rbTest.setVisibility(View.VISIBLE);

                // The radio state is set from the bean on each bind because row views are
                // recycled.
                if (bean.isCheck) {
                    rbTest.setChecked(true);
                } else {
                    rbTest.setChecked(false);
                }
                rbTest.setText("未考可选");
                holder.setText(R.id.tv_name_code, bean.name + "（" + bean.code + "）")
                        .setOnChildClickListener(R.id.rb_test, v -> {
                            // Toggles the tapped subject by id and clears every other one, so at
                            // most one stays checked and tapping the checked one unchecks it.
                            for (int i = 0; i < list.size(); i++) {
                                if (list.get(i) != null) {
                                    if (list.get(i).id == bean.id) {
                                        list.get(i).isCheck = !list.get(i).isCheck;
                                    } else {
                                        list.get(i).isCheck = false;
                                    }
                                }
                            }
                            // The second argument is a count: with a size of 5 this refreshes the
                            // three subject rows at positions 1 to 3, leaving the header and
                            // button alone.
                            notifyItemRangeChanged(1, list.size() - 2);
                        });
            }
        }

        @Override
        public int getLayoutId(MyStudyBean bean, int position) {
            // Position 0 is tested first because its bean is also null; every other null is the
            // button row.
            if (position == 0) {
                return R.layout.base_info_top;
            } else if (bean == null) {
                return R.layout.base_button;
            }
            return R.layout.row_self_exam_example;
        }
    }
}
