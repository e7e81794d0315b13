/*
 * A home-style learning screen: the toolbar is stretched under the status bar, a centred
 * promotional dialog opens each time init runs, four shortcut tiles launch other screens, and a
 * pull-to-refresh list shows the exercise sets of the first certificate the server returns.
 * request() loads the score and certificates, doCert() copies the first certificate's subjects
 * into list, and the adapter renders them. Row taps go to onItemClick, which opens the exercise
 * list directly or asks for payment first, depending on the matching certificate's packing and
 * paystatus fields.
 */
package com.tordenex.education.ui.library;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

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
import com.tordenex.education.listener.OnItemClickListener;
import com.tordenex.education.ui.exam.ActConfirmOrder;
import com.tordenex.education.ui.health.ActHealth;
import com.tordenex.education.ui.health.FrgExamList;
import com.tordenex.education.ui.home.ActAiTitle;
import com.tordenex.education.ui.home.ActCertExercisesList;
import com.tordenex.education.ui.home.ActSearchEdu;
import com.tordenex.education.ui.home.ActSelfExamExercisesList;
import com.tordenex.education.ui.home.ActTitleNews;
import com.tordenex.education.ui.home.ActVideo;
import com.tordenex.education.util.Utils;
import com.tordenex.http.RequestCallBack;
import com.tordenex.http.RequestUtils;

import java.util.ArrayList;
import java.util.List;

import sing.BaseAdapter;
import sing.BaseViewHolder;
import sing.MaterialRefreshLayout;
import sing.MaterialRefreshListener;
import sing.butterknife.BindView;
import sing.util.ScreenUtil;
import sing.util.SharedPreferencesUtil;

public class FragLibraryTemp extends BaseFragment {

    private static final String TAG = FrgExamList.class.getSimpleName();

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.refresh_layout)
    MaterialRefreshLayout refreshLayout;

    @BindView(R.id.no_data)
    LinearLayout noData;

    /**
     * Adapter class borrowed from FrgExamList; its (position, item, type) callback is routed into
     * onItemClick, which branches on type.
     */
    private FrgExamList.MyAdapter adapter;

    private Dialog dialog;

    /**
     * Taken from each successful response and passed on to both the exercise list and the order
     * screen.
     */
    private int score=0;										//我的分数

    /**
     * Replaced on every successful load; the first entry feeds the list, and onItemClick searches
     * all entries for the tapped subject's certificate.
     */
    private List<MyCertBean> certList = new ArrayList<>();
    /**
     * Declared as Object because onItemClick casts rows to either MyStudyBean or SubjectsBean
     * depending on the click type.
     */
    private List<Object> list = new ArrayList<>();

    @Override
    protected void init(View view)
    {
        int statusBarHeight = Utils.getStatusBarHeight(getActivity());
        ViewGroup.LayoutParams toolbarParams = toolbar.getLayoutParams();
        // Only the height is raised here; the params are applied further down, together with
        // matching top padding, so the toolbar extends under the status bar while its content
        // stays below it.
        toolbarParams.height += statusBarHeight;
        setStatue(noData, recyclerView);

        adapter = new FrgExamList.MyAdapter(mActivity, list, R.layout.row_exercises, (position, item, type) -> {
            onItemClick(item, type);
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));

        // A pull reruns the same request, and onSuccess clears the old rows first, so repeated
        // refreshes don't duplicate entries.
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener()
        {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                request();
            }
        });

        // Initial load. When the user isn't logged in, request only stops the refresh indicator
        // and the list stays empty.
        request();

        toolbar.setLayoutParams(toolbarParams);
        toolbar.setPadding(0, statusBarHeight, 0, 0);
        toolbar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        _setHindBack();
        _setTitle("示例学堂");

        // Created with the bottom_dialog style, but show() re-centres it and sets its width, so
        // its final position comes from show().
        dialog = new Dialog(mActivity, R.style.bottom_dialog);

        View root = LayoutInflater.from(mActivity).inflate(R.layout.dialog_health_video, null, false);
        dialog.setContentView(root);
        dialog.findViewById(R.id.health_dialog_close).setOnClickListener(v -> dismiss());
        // Both the button and the background take the same gated path through dialogHealth; only
        // the close view dismisses unconditionally.
        dialog.findViewById(R.id.health_dialog_bao).setOnClickListener(v -> dialogHealth());
        dialog.findViewById(R.id.health_dialog_bg).setOnClickListener(v -> dialogHealth());

        // The dialog pops up on every init of this fragment.
        show();

        LinearLayout ai = view.findViewById(R.id.ai);
        LinearLayout shipin = view.findViewById(R.id.shipin);
        LinearLayout xueli = view.findViewById(R.id.xueli);
        LinearLayout toutiao = view.findViewById(R.id.toutiao);
        // Three tiles navigate through ContextHandler; shipin builds an explicit Intent against
        // getActivity() instead.
        ai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContextHandler.toActivity(ActAiTitle.class);
            }
        });
        shipin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ActVideo.class);
                startActivity(intent);
            }
        });
        xueli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContextHandler.toActivity(ActSearchEdu.class);
            }
        });
        toutiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContextHandler.toActivity(ActTitleNews.class);
            }
        });
    }

    /**
     * Requires init to have run, because dialog is only created there.
     */
    @Override
    public void dismiss() {
        dialog.dismiss();
    }

    @Override
    public void show() {
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        // Multiplies before dividing, so the integer result stays close to 80 percent: a 1085 px
        // screen gives 1085*8/10 = 868 px.
        lp.width = ScreenUtil.getScreenWidth(mActivity) * 8 / 10;
        dialog.getWindow().setAttributes(lp);
        dialog.show();
    }

    /**
     * When check() fails, the dialog stays open and nothing is started; when it passes, the health
     * screen opens and the dialog closes.
     */
    private void dialogHealth() {

        if (!check()) {
            return;
        }

        ContextHandler.toActivity(ActHealth.class);
        dismiss();
    }

    @Override
    protected int getViewLayout() {
        return R.layout.base_home_layout;
    }


    private void request() {

        boolean login = MyApplication.getInstance().isLogin(null);
        if(!login) { refreshLayout.finishRefresh(); return; }

        RequestUtils requestUtils = new RequestUtils(mActivity, refreshLayout);
        requestUtils.tag(TAG);

        // Falls back to an empty id when no user_id has been stored.
        String userId = (String) SharedPreferencesUtil.get("user_id", "");

        requestUtils.parms(new ParmsBean("user_id", userId));
        requestUtils.url("https://203.0.113.10:8080/app/health/exam");
        requestUtils.setCallBack(true, new RequestCallBack() {
            @Override
            public void onSuccess(JSONObject object) {

                // Both lists are emptied before the new data arrives, so a response with no
                // certificates leaves an empty list rather than stale rows.
                list.clear();
                certList.clear();

                score = object.getInteger("score");
                certList = JSON.parseArray(object.get("cert").toString(),MyCertBean.class);
                doCert();
                // Notifies even when doCert returned early, so that the clear above reaches the
                // screen.
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Only certificate 0 is shown: with two certificates holding 3 and 5 subjects, the list gets 3
     * rows. A null or empty certList marks the screen as having no data and stops there.
     */
    private void doCert()
    {
        if(certList==null||certList.size()<1) { setHaveData(false); return; }

        List<MyCertBean.SubjectsBean> subjects = certList.get(0).subjects;
        list.addAll(subjects);

        // The adapter is refreshed only when setHaveData reports there is data.
        if(setHaveData(list.size()>0))
        {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Type 0 carries a MyStudyBean and opens the self-exam list by its id; every other type is
     * treated as a certificate subject.
     */
    private void onItemClick(Object item, int type) {
        if ( type == 0) {                        //type是模拟题传递的监听
            Bundle bundle=new Bundle();
            bundle.putInt("intent_value_a",((MyStudyBean)item).id);
            ContextHandler.toActivity(ActSelfExamExercisesList.class, bundle);

        }else   {
            final MyCertBean.SubjectsBean item_a=(MyCertBean.SubjectsBean)item;
            MyCertBean cert = null;
            // A linear scan over all certificates; if several share the subject's cert_id, the
            // last one wins.
            int l = certList.size();
            for (int i=0;i<l;i++){
                if (item_a.cert_id==certList.get(i).certId){
                    cert = certList.get(i);
                }
            }
            // A set opens directly when its packing is 0 or its paystatus is non-zero; a non-zero
            // packing with paystatus 0 takes the payment dialog instead.
            if (cert==null||cert.packing==0||cert.paystatus!=0){
                Bundle bundle=new Bundle();
                bundle.putInt("intent_value_a", item_a.id);
                bundle.putInt("intent_value_b",cert.packing);
                bundle.putInt("intent_value_c",cert.paystatus);
                bundle.putInt("intent_value_d",cert.certId);
                bundle.putString("intent_value_e",cert.cert);
                bundle.putInt("intent_value_f",score);
                ContextHandler.toActivity(ActCertExercisesList.class, bundle);
            }else{
                // paid set not yet bought: ask to pay before opening it
                final MyCertBean finalCert = cert;
                new MaterialDialog.Builder(mActivity, getFragmentManager())
                        .setTitle("提示").setMsg("该套题需要先支付").setOnButtonClickListener((dialogFragment, which) -> {
                    // Only button index 1 leads to the order screen.
                    if(which == 1) {
                        Bundle bundle=new Bundle();
                        // packing is widened to a double and score to a long here, unlike the int
                        // extras used for the exercise list.
                        bundle.putDouble("intent_value_a", finalCert.packing);
                        bundle.putLong("intent_value_b",score);
                        bundle.putInt("intent_value_c", finalCert.certId);
                        bundle.putString("intent_value_d",item_a.name);
                        bundle.putInt("intent_value_f",3);
                        // Started with request code 1000, so the order screen's result comes back
                        // to the caller.
                        ContextHandler.toActivity(ActConfirmOrder.class, 1000,bundle);
                    }
                }).create().show();
            }

        }
    }


    /**
     * Binds SubjectsBean rows with their name and question count; a tap reports type 1, which
     * takes the certificate branch of onItemClick.
     */
    class MyAdapter extends BaseAdapter<Object> {

        private OnItemClickListener listener;
        public MyAdapter(Context context, List<Object> list, int layoutId, OnItemClickListener listener) {
            super(context, list, layoutId);
            this.listener = listener;
        }


        @Override
        protected void bindData(BaseViewHolder holder, Object temp, int position) {

            MyCertBean.SubjectsBean bean = (MyCertBean.SubjectsBean) temp;
            holder.setText(R.id.tv_name, bean.name)
                    .setText(R.id.tv_num, "本套题共" + bean.c + "道题")
                    .setOnItemClickListener(v -> {
                        listener.OnClock(position, bean, 1);
                    });
        }
    }

}
