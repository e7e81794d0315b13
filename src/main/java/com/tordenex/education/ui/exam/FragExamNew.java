/*
 * Main mock-exam tab that switches between self-study subjects and certificate exam sets, tracked
 * by the static MainActivity.exam_page (0 is self-study, anything else is certificates). request
 * loads the user's profile plus either subjects or certificates into the shared list that
 * MyAdapter shows. In certificate mode doCert shows the certificate at index choose and lets a
 * title popup switch between certificates. Tapping a row's button calls onItemClick, which checks
 * profile or payment state and opens ActStartExam, ActStartCertExam or ActConfirmOrder. Screens
 * started with request code 1000 that return RESULT_OK trigger a reload.
 */
package com.tordenex.education.ui.exam;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tordenex.education.MyApplication;
import com.tordenex.education.R;
import com.tordenex.education.base.BaseFragment;
import com.tordenex.education.base.ContextHandler;
import com.tordenex.education.bean.MyCertBean;
import com.tordenex.education.bean.MyStudyBean;
import com.tordenex.education.bean.ParmsBean;
import com.tordenex.education.common.MaterialDialog;
import com.tordenex.education.common.PerfectInfoDialog;
import com.tordenex.education.common.PopLibraryCert;
import com.tordenex.education.listener.OnItemClickListener;
import com.tordenex.education.ui.MainActivity;
import com.tordenex.education.ui.home.ActCommonWeb;
import com.tordenex.education.ui.me.info.ActChangeCert;
import com.tordenex.education.ui.me.info.ActChangeMajor;
import com.tordenex.education.util.GlideUtil;
import com.tordenex.education.util.Utils;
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
import sing.butterknife.OnClick;
import sing.util.SharedPreferencesUtil;

public class FragExamNew extends BaseFragment {
    private final String TAG = FragExamNew.class.getSimpleName();
    @BindView(R.id.tv_self)
    TextView tvSelf;
    @BindView(R.id.tv_cert)
    TextView tvCert;
    @BindView(R.id.v_self)
    View vSelf;
    @BindView(R.id.v_cert)
    View vCert;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.ll_self)
    LinearLayout llSelf;
    @BindView(R.id.ll_cert)
    LinearLayout llCert;
    @BindView(R.id.iv_advert)
    ImageView ivAdvert;
    private MyAdapter adapter;

    @BindView(R.id.refresh_layout)
    MaterialRefreshLayout refreshLayout;

    @BindView(R.id.no_data)
    LinearLayout noData;

    /**
     * Profile values filled by request; "未选择" in school, major, edu or province marks an
     * incomplete profile in onItemClick, and the empty defaults pass that check before the first
     * reply.
     */
    private String age = "";
    private String major = "";
    private String nickname = "";
    private String school = "";
    private String avatar = "";
    private String edu = "";
    private String gender = "";
    private String province = "";
    /**
     * Payment state of the certificate matched in onItemClick; -1 until a match is found, and set
     * only when a certificate id matches, otherwise earlier values are kept.
     */
    private int packing = -1, paystatus = -1, certId = -1;

    /**
     * Score from the latest reply, passed on to ActConfirmOrder.
     */
    private int score = 0;
    /**
     * Certificates from the latest certificate-mode reply; each carries its subject sets, packing,
     * paystatus and certId.
     */
    List<MyCertBean> certList = new ArrayList<>();
    /**
     * Index of the certificate shown in certificate mode; kept across reloads and reset to 0 by
     * doCert when it is out of range.
     */
    private int choose = 0;

    @Override
    protected int getViewLayout() {
        return R.layout.frag_library_new;
    }

    @Override
    protected void init(View view) {

        //为状态栏调整 toolbar 高度和内边距
        ViewGroup.LayoutParams params = toolbar.getLayoutParams();
        params.height += Utils.getStatusBarHeight(getActivity());
        toolbar.setLayoutParams(params);
        toolbar.setPadding(0, Utils.getStatusBarHeight(getActivity()), 0, 0);

        _setHindBack();
        setStatue(noData, recyclerView);
        _setTitle("模拟考试");
        toolbar.findViewById(R.id.iv_right).setVisibility(View.GONE);
        // "修改专业" opens the major editor on the self-study page and the certificate editor
        // otherwise, both with request code 1000 so onActivityResult reloads after a successful
        // edit.
        _setRight("修改专业", v -> {
            if (MainActivity.exam_page == 0) {
                startActivityForResult(new Intent(getActivity(), ActChangeMajor.class), 1000);
            } else {
                startActivityForResult(new Intent(getActivity(), ActChangeCert.class), 1000);
            }

        });

        // exam_page is static in MainActivity, so it may already be 1 when this fragment is
        // created and the initial tab styling has to follow it.
        if (MainActivity.exam_page == 0) {
            GlideUtil.loadImage(getActivity(), R.mipmap.library_banner_selftaught, ivAdvert);
            tvSelf.setSelected(true);
            vSelf.setVisibility(View.VISIBLE);
            tvCert.setSelected(false);
            vCert.setVisibility(View.GONE);
        } else {
            GlideUtil.loadImage(getActivity(), R.mipmap.library_banner_certificate, ivAdvert);
            tvSelf.setSelected(false);
            vSelf.setVisibility(View.GONE);
            tvCert.setSelected(true);
            vCert.setVisibility(View.VISIBLE);
        }
        // The listener forwards the row's object and type (0 for a subject, 1 for a certificate
        // set) to onItemClick; the position is not used.
        adapter = new MyAdapter(getActivity(), list, R.layout.row_exam, (position, data, type)
                -> onItemClick(data, type));
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                request();
            }
        });
        request();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only screens opened with 1000 that end with RESULT_OK reload the data.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            request();
        }
    }

    private void onItemClick(Object object, int type) {
        //自学考试(type = 0)或者 证书模拟考试(type = 1)
        if (type == 0) {
            // Any of these fields still holding the placeholder "未选择" blocks the exam and offers
            // to open ActChangeMajor.
            if (major.contains("未选择") || school.contains("未选择") || edu.contains("未选择") || province.contains("未选择")) {
                PerfectInfoDialog dialog = new PerfectInfoDialog(getActivity(), "请完善资料", which -> {
                    if (which == 0) {
                        ContextHandler.toActivity(ActChangeMajor.class, 1000);
                    }
                });
                dialog.show();
                return;
            }
            // These eight keys are the ones ActStartExam reads in setValue.
            Map<String, String> map = new HashMap<>();
            map.put("age", age);
            map.put("major", major);
            map.put("nickname", nickname);
            map.put("school", school);
            map.put("avatar", avatar);
            map.put("edu", edu);
            map.put("gender", gender);
            map.put("province", province);

            Bundle bundle = new Bundle();
            bundle.putSerializable("intent_value_a", (Serializable) map);
            bundle.putSerializable("intent_value_b", (MyStudyBean) object);
            ContextHandler.toActivity(ActStartExam.class, bundle);
        } else {
            // Without certificates there is nothing to match the subject set against.
            if (certList == null || certList.size() < 1) return;
            MyCertBean.SubjectsBean bean = (MyCertBean.SubjectsBean) object;
            int size = certList.size();
            // Scans every certificate for the one whose certId equals the set's cert_id; if
            // several match, the last one wins.
            for (int j = 0; j < size; j++) {
                if (bean.cert_id == certList.get(j).certId) {
                    packing = certList.get(j).packing;
                    paystatus = certList.get(j).paystatus;
                    certId = certList.get(j).certId;
                }
            }
            // The exam opens when packing is 0 or paystatus is nonzero; for example packing 1 with
            // paystatus 0 shows the payment prompt instead.
            if (packing == 0 || paystatus != 0) {
                // ActStartCertExam gets only the four personal fields plus the subject set.
                Map<String, String> map = new HashMap<>();
                map.put("age", age);
                map.put("nickname", nickname);
                map.put("avatar", avatar);
                map.put("gender", gender);

                Bundle bundle = new Bundle();
                bundle.putSerializable("intent_value_a", (Serializable) map);
                bundle.putSerializable("intent_value_b", bean);
                ContextHandler.toActivity(ActStartCertExam.class, bundle);
            } else {
                new MaterialDialog.Builder(getActivity(), getChildFragmentManager())
                        .setTitle("提示")
                        .setMsg("该套题需要先支付")
                        .setOnButtonClickListener((dialog, which) -> {
                            // Button 1 accepts the prompt; the order screen gets packing as a
                            // double under "intent_value_a", the score, the certificate id, the
                            // set name and 3 under "intent_value_f", with request code 1000.
                            if (which == 1) {
                                Bundle bundle = new Bundle();
                                bundle.putDouble("intent_value_a", packing);
                                bundle.putLong("intent_value_b", score);
                                bundle.putInt("intent_value_c", certId);
                                bundle.putString("intent_value_d", bean.name);
                                bundle.putInt("intent_value_f", 3);
                                ContextHandler.toActivity(ActConfirmOrder.class, 1000, bundle);
                            }
                        })
                        .create().show();
            }
        }
    }

    @OnClick(R.id.ll_self)
    public void self() {
        // Tapping the active tab does nothing, which avoids a duplicate reload.
        if (MainActivity.exam_page == 0) {
            return;
        }
        MainActivity.exam_page = 0;
        GlideUtil.loadImage(getActivity(), R.mipmap.library_banner_selftaught, ivAdvert);
        tvSelf.setSelected(true);
        vSelf.setVisibility(View.VISIBLE);
        tvCert.setSelected(false);
        vCert.setVisibility(View.GONE);
        // The self-study page has no certificate picker, so the title arrow and its listener are
        // removed; cert() shows the arrow again and doCert reattaches the listener.
        _setTitleIcon(View.GONE);
        _setTitleListener(null);
        request();
    }

    @OnClick(R.id.ll_cert)
    public void cert() {
        if (MainActivity.exam_page == 1) {
            return;
        }
        MainActivity.exam_page = 1;
        GlideUtil.loadImage(getActivity(), R.mipmap.library_banner_certificate, ivAdvert);
        tvSelf.setSelected(false);
        vSelf.setVisibility(View.GONE);
        tvCert.setSelected(true);
        vCert.setVisibility(View.VISIBLE);
        _setTitleIcon(View.VISIBLE);
        request();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Rows shown by MyAdapter, holding MyStudyBean or subject sets depending on the mode; request
     * and the popup callback clear and refill this same instance that the adapter holds.
     */
    private List<Object> list = new ArrayList<>();

    private void request() {
        // Logged-out users get no request, and the refresh spinner is stopped here since no
        // callback will do it.
        if (!MyApplication.getInstance().isLogin(null)) {
            refreshLayout.finishRefresh();
            return;
        }

        String token = (String) SharedPreferencesUtil.get("token", "");
        RequestUtils utils = new RequestUtils(getActivity(), refreshLayout);
        utils.tag(TAG);
        utils.parms(new ParmsBean("token", token));
        // The endpoint is chosen by exam_page at the moment of the call.
        if (MainActivity.exam_page == 0) {
            utils.url("https://203.0.113.10/?service=Exam.GetMystudyExam");
        } else utils.url("https://203.0.113.10/?service=Exam.GetCertExam");
        utils.setCallBack(false, new RequestCallBack() {
            @Override
            public void onSuccess(JSONObject object) {
                // The shared list is emptied first so each reply replaces the rows instead of
                // appending; the profile fields common to both modes are read next.
                list.clear();

                nickname = object.getString("nickname");
                gender = object.getString("gender");
                avatar = object.getString("avatar");
                age = object.getString("age");
                score = object.getInteger("score");

                if (MainActivity.exam_page == 0) {
                    // Self-study mode always passes true to setHaveData, even when no subjects
                    // arrive.
                    setHaveData(true);

                    school = object.getString("school");
                    major = object.getString("major");
                    edu = object.getString("edu");
                    province = object.getString("province");

                    // The title shows the chosen major, or the generic title while the major is
                    // still "未选择".
                    _setTitle(major.contains("未选择") ? "模拟考试" : major);
                    list.addAll(JSON.parseArray(object.get("mysubject").toString(), MyStudyBean.class));

                } else {

                    certList.clear();
                    // The old list is cleared and then replaced by the parsed one; doCert fills
                    // the shared list from it.
                    certList = JSON.parseArray(object.get("cert").toString(), MyCertBean.class);
                    doCert();
                }
                // In certificate mode doCert may already have notified the adapter; this call
                // refreshes once more, including when doCert found nothing.
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void doCert() {

        if (certList == null || certList.size() < 1) {
            setHaveData(false);
            return;
        }
        // Example: choose is 2 but the new reply has two certificates, so index 0 is shown
        // instead.
        if (choose >= certList.size()) choose = 0;
        _setTitle(certList.get(choose).cert);
        _setTitleIcon(View.VISIBLE);
        // Tapping the title opens PopLibraryCert anchored on the toolbar; picking a certificate
        // stores its index in choose so later reloads keep it, then swaps the rows to that
        // certificate's subject sets.
        _setTitleListener(view -> new PopLibraryCert(certList, getActivity(), toolbar,
                (position, data, type) -> {
                    choose = position;
                    MyCertBean bean = (MyCertBean) data;
                    _setTitle(bean.cert);
                    list.clear();
                    list.addAll(bean.subjects);
                    // The adapter is notified only when setHaveData returns true.
                    if (setHaveData(list.size() > 0)) {
                        adapter.notifyDataSetChanged();
                    }
                }));
        list.addAll(certList.get(choose).subjects);
        if (setHaveData(list.size() > 0)) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The banner opens a consultation web page with the same key layout as the graduate button in
     * FragExam.
     */
    @OnClick(R.id.iv_advert)
    public void advert() {
        Bundle bundle = new Bundle();
        bundle.putString("intent_value_a", "咨询");
        bundle.putString("intent_value_b", "http://www.edu-site.example/keju/ask.html");

        ContextHandler.toActivity(ActCommonWeb.class, bundle);
    }

    class MyAdapter extends BaseAdapter<Object> {

        private OnItemClickListener listener;

        public MyAdapter(Context context, List<Object> list, int layout, OnItemClickListener listener) {
            super(context, list, layout);
            this.listener = listener;
        }

        /**
         * Both row types are bound the same way and differ only in the type passed to the click
         * listener: 0 for MyStudyBean, 1 for a certificate subject set; clicks come only from
         * tv_look.
         */
        @Override
        protected void bindData(BaseViewHolder holder, Object o, int itemPosition) {
            if (o instanceof MyStudyBean) {
                MyStudyBean bean = (MyStudyBean) o;
                holder.getView(R.id.tv_progress).setVisibility(View.GONE);
                holder.setText(R.id.tv_name, bean.name)
                        .setText(R.id.tv_num, "本套题共" + bean.c + "道题")
                        .setOnChildClickListener(R.id.tv_look, view -> listener.OnClock(itemPosition, bean, 0));
                holder.getView(R.id.tv_look).setSelected(true);

            } else if (o instanceof MyCertBean.SubjectsBean) {
                MyCertBean.SubjectsBean bean = (MyCertBean.SubjectsBean) o;
                holder.getView(R.id.tv_progress).setVisibility(View.GONE);
                holder.setText(R.id.tv_name, bean.name)
                        .setText(R.id.tv_num, "本套题共" + bean.c + "道题")
                        .setOnChildClickListener(R.id.tv_look, view -> listener.OnClock(itemPosition, bean, 1));
                holder.getView(R.id.tv_look).setSelected(true);

            }

        }
    }

}
