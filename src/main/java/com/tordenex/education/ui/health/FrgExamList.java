/*
 * Loads the logged-in user's health exam data and shows the subjects of the first returned
 * certificate as a list. Taps go either to an exercise list or, for unpaid sets, through a payment
 * prompt to order confirmation. request fills score, certList and list, which onItemClick later
 * reads, so taps use the data of the last successful load. Pull-to-refresh reruns the same
 * request.
 */
package com.tordenex.education.ui.health;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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
import com.tordenex.education.ui.home.ActCertExercisesList;
import com.tordenex.education.ui.home.ActSelfExamExercisesList;
import com.tordenex.http.RequestCallBack;
import com.tordenex.http.RequestUtils;

import java.util.ArrayList;
import java.util.List;

import sing.BaseAdapter;
import sing.BaseViewHolder;
import sing.MaterialRefreshLayout;
import sing.MaterialRefreshListener;
import sing.butterknife.BindView;
import sing.util.SharedPreferencesUtil;

public class FrgExamList extends BaseFragment {
	private static final String TAG = FrgExamList.class.getSimpleName();

	@BindView(R.id.recycler_view)
	RecyclerView recyclerView;
	@BindView(R.id.no_data)
	LinearLayout noData;

	private MyAdapter adapter;
	@BindView(R.id.refresh_layout)
	MaterialRefreshLayout refreshLayout;
	private int score = 0;//考试分数
	private List<MyCertBean> certList = new ArrayList<>();
	/**
	 * Rows shown by MyAdapter; every entry must be a MyCertBean.SubjectsBean because bindData
	 * casts it.
	 */
	private List<Object> list = new ArrayList<>();

	@Override
	protected int getViewLayout() {
		return R.layout.base_layout;
	}

	@Override
	protected void init(View view) {
		toolbar.setVisibility(View.GONE);
		setStatue(noData, recyclerView);
		adapter = new MyAdapter(mActivity, list, R.layout.row_exercises, (position, item, type) -> onItemClick(item, type));
		recyclerView.setAdapter(adapter);
		recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
		refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
			@Override
			public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
				request();
			}
		});
		request();
	}

	private void request() {
		// Without a login nothing is requested, so the list stays as it was.
		if (!MyApplication.getInstance().isLogin(null)) {
			return;
		}
		RequestUtils utils = new RequestUtils(mActivity, refreshLayout);
		utils.tag(TAG);
		String user_id = (String) SharedPreferencesUtil.get("user_id", "");
		utils.parms(new ParmsBean("user_id", user_id));
		utils.url("https://203.0.113.10:8080/app/health/exam");
		utils.setCallBack(true, new RequestCallBack() {
			@Override
			public void onSuccess(JSONObject json) {
				// Both lists are cleared before refilling so that repeated refreshes do not stack
				// duplicate rows.
				list.clear();
				certList.clear();
				score = json.getInteger("score");
				certList = JSON.parseArray(json.get("cert").toString(), MyCertBean.class);
				doCert();
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * 处理证书列表
	 */
	private void doCert() {
		// A null or empty certificate list shows the empty state and leaves list empty.
		if (certList == null || certList.size() < 1) {
			setHaveData(false);
			return;
		}
		// Only the first certificate's subjects become rows; certList still keeps every
		// certificate for the lookup in onItemClick.
		list.addAll(certList.get(0).subjects);
		boolean hasData = list.size() > 0;
		if (setHaveData(hasData)) {
			adapter.notifyDataSetChanged();
		}
	}

	private void onItemClick(Object item, int type) {
        // Type 0 treats the item as a MyStudyBean and opens the self-exam exercise list with its
        // id.
        if (type == 0) {
            Bundle bundle = new Bundle();
            bundle.putInt("intent_value_a", ((MyStudyBean) item).id);
            ContextHandler.toActivity(ActSelfExamExercisesList.class, bundle);
        } else {
            //无套题需先付款
            MyCertBean.SubjectsBean bean = (MyCertBean.SubjectsBean) item;
            MyCertBean cBean = null;
            int size = certList.size();
            // There is no break, so if several certificates share the id, the last one wins.
            for (int i = 0; i < size; i++) {
                if (bean.cert_id == certList.get(i).certId)
                    cBean = certList.get(i);
            }
            // Packing 0 or a nonzero paystatus opens the exercise list directly with the
            // certificate details and the current score; otherwise the set needs payment first.
            if (cBean == null || cBean.packing == 0 || cBean.paystatus != 0) {
                Bundle bundle = new Bundle();
                bundle.putInt("intent_value_a", bean.id);
                bundle.putInt("intent_value_b", cBean.packing);
                bundle.putInt("intent_value_c", cBean.paystatus);
                bundle.putInt("intent_value_d", cBean.certId);
                bundle.putString("intent_value_e", cBean.cert);
                bundle.putInt("intent_value_f", score);
                ContextHandler.toActivity(ActCertExercisesList.class, bundle);
            } else {
                // cBean is reassigned in the loop, so the lambda needs this effectively final
                // copy.
                MyCertBean finalCBean = cBean;
                new MaterialDialog.Builder(mActivity, getFragmentManager())
                        .setTitle("提示")
                        .setMsg("该套题需要先支付")
                        .setOnButtonClickListener((dialog, which) -> {
                            // Only button index 1 proceeds; the order screen gets packing as a
                            // double, the score as a long, and request code 1000.
                            if (which == 1) {
                                Bundle bundle = new Bundle();
                                bundle.putDouble("intent_value_a", finalCBean.packing);
                                bundle.putLong("intent_value_b", score);// 当前考试分数
                                bundle.putInt("intent_value_c", finalCBean.certId);
                                bundle.putString("intent_value_d", bean.name);
                                bundle.putInt("intent_value_f", 3);
                                ContextHandler.toActivity(ActConfirmOrder.class, 1000, bundle);
                            }
                        })
                        .create()
                        .show();
            }
        }
	}

	/**
	 * Binds subject rows and forwards row taps to the listener given at construction.
	 */
	public static class MyAdapter extends BaseAdapter<Object> {

		private OnItemClickListener listener;

		public MyAdapter(Context context, List<Object> data, int layout, OnItemClickListener listener) {
			super(context, data, layout);
			this.listener = listener;
		}

		@Override
		protected void bindData(BaseViewHolder holder, Object item, int position) {
            MyCertBean.SubjectsBean bean = (MyCertBean.SubjectsBean) item;

			// Each row reports type 1 on click, so taps from this adapter always take the
			// certificate branch of onItemClick.
			holder.setText(R.id.tv_name, bean.name)
					.setText(R.id.tv_num, "本套题共" + bean.c + "道题")
					.setOnItemClickListener(v -> listener.OnClock(position, bean, 1));
		}
	}
}
