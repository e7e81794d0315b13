/*
 * Builds the profile tab: a header with avatar, nickname and total study time, a three-column grid
 * of six entries, and shortcut rows for collections, messages and help. Grid taps go through
 * onItemClick, which routes by the item's title only after check() passes. When the tab becomes
 * visible, the header is refreshed from the application's UserBean and study time is requested;
 * onResume refreshes only the header. A RESULT_OK return from the purchased (1001) or collected
 * (1002) screen calls MainActivity.exam().
 */
package com.tordenex.education.ui.me;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.tordenex.education.MyApplication;
import com.tordenex.education.R;
import com.tordenex.education.base.BaseFragment;
import com.tordenex.education.base.ContextHandler;
import com.tordenex.education.bean.MeBean;
import com.tordenex.education.bean.ParmsBean;
import com.tordenex.education.bean.UserBean;
import com.tordenex.education.listener.OnItemClickListener;
import com.tordenex.education.ui.MainActivity;
import com.tordenex.education.ui.home.ActMessage;
import com.tordenex.education.ui.me.collected.ActCollected;
import com.tordenex.education.ui.me.help.ActHelp;
import com.tordenex.education.ui.me.info.ActPerfectInfo;
import com.tordenex.education.ui.me.purchased.ActPurchased;
import com.tordenex.education.ui.me.setting.ActSetting;
import com.tordenex.education.util.GlideUtil;
import com.tordenex.education.util.Utils;
import com.tordenex.http.RequestCallBack;
import com.tordenex.http.RequestUtils;

import java.util.ArrayList;
import java.util.List;

import sing.BaseAdapter;
import sing.BaseViewHolder;
import sing.butterknife.BindView;
import sing.butterknife.OnClick;
import sing.util.ScreenUtil;
import sing.util.SharedPreferencesUtil;

public class FragMe extends BaseFragment {
    @BindView(R.id.iv_head)
    ImageView     ivHead;
    @BindView(R.id.tv_name)
    TextView      tvName;
    @BindView(R.id.tv_time)
    TextView      tvTime;
    @BindView(R.id.recycler_view)
    RecyclerView  recyclerView;
    private LinearLayout mShoucang;
    private LinearLayout mXiaoxi;
    private LinearLayout mBangzhu;

    private final String TAG = FragMe.class.getSimpleName();

    @Override
    protected int getViewLayout() { return R.layout.frag_me; }

    @Override
    protected void init(View v) {
        // The toolbar grows by the status bar height and is padded down by the same amount, so its
        // contents sit below the status bar.
        int statusBarHeight = Utils.getStatusBarHeight(getActivity());
        ViewGroup.LayoutParams lp = toolbar.getLayoutParams();
        lp.height += statusBarHeight;
        toolbar.setLayoutParams(lp);
        toolbar.setPadding(0, statusBarHeight, 0, 0);
        _setHindBack();
        _setTitle("我的");
        _setRight(R.drawable.select_setting, view -> setting());

        // Titles and icons are paired by index, so both arrays must keep the same length and
        // order; onItemClick matches on these exact title strings.
        List<MeBean> items = new ArrayList<>();
        String[] titles = {"已购内容", "我的自考", "我的考研", "我的资格证", "关于科举", "我的账户"};
        int[] icons = {R.mipmap.me_purchased, R.mipmap.me_self_exam, R.mipmap.me_graduate, R.mipmap.me_cert, R.mipmap.me_about, R.mipmap.me_account};
        for (int i = 0; i < titles.length; i++) {
            MeBean bean = new MeBean();
            bean.title = titles[i];
            bean.res = icons[i];
            items.add(bean);
        }
        recyclerView.setLayoutManager(new GridLayoutManager(mActivity, 3));
        // The click listener ignores position and type and passes only the item's title on.
        recyclerView.setAdapter(new MyAdapter(mActivity, items, R.layout.row_me, (position, item, type) -> onItemClick(((MeBean) item).title)));

        // These shortcut rows are looked up by id instead of bound, and their clicks skip the
        // check() guard used by the grid.
        mShoucang = (LinearLayout) v.findViewById(R.id.shoucang);
        mXiaoxi = (LinearLayout) v.findViewById(R.id.xiaoxi);
        mBangzhu = (LinearLayout) v.findViewById(R.id.bangzhu);

        mShoucang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Started from the fragment with 1002, so the result arrives in this fragment's
                // onActivityResult.
                startActivityForResult(new Intent(getActivity(), ActCollected.class), 1002);
            }
        });

        mXiaoxi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContextHandler.toActivity(ActMessage.class);
            }
        });

        mBangzhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContextHandler.toActivity(ActHelp.class);
            }
        });
    }

    /**
     * Like perfectInfo, this stops without navigating when check() fails.
     */
    public void setting() {
        if (!check()) return;
        ContextHandler.toActivity(ActSetting.class);
    }

    @OnClick(R.id.tv_modify)
    public void perfectInfo() {
        if (!check()) return;
        ContextHandler.toActivity(ActPerfectInfo.class);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            UserBean userBean = MyApplication.getInstance().getUserBean();
            // Falls back to an empty avatar path and the 未登录 label when there is no UserBean or
            // check() fails.
            if (userBean == null || !check()) {
                GlideUtil.loadHead("", ivHead);
                tvName.setText("未登录");
            } else {
                GlideUtil.loadHead(userBean.avatar, ivHead);
                tvName.setText(userBean.nickname);
            }
            // Study time is requested each time the tab becomes visible; request() returns early
            // unless isLogin(null) is true.
            request();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the header is redrawn here, and only while this tab is visible; a null UserBean
        // after a passing check() leaves the header as it was.
        if (getUserVisibleHint()) {
            if (!check()) {
                GlideUtil.loadHead("", ivHead);
                tvName.setText("未登录");
            } else {
                UserBean userBean = MyApplication.getInstance().getUserBean();
                if (userBean != null) {
                    GlideUtil.loadHead(userBean.avatar, ivHead);
                    tvName.setText(userBean.nickname);
                }
            }
        }
    }

    private void request() {
        if (!MyApplication.getInstance().isLogin(null)) return;
        String token = (String) SharedPreferencesUtil.get("token", "");
        new RequestUtils(null, null).tag(TAG).parms(new ParmsBean("token", token))
                .url("https://203.0.113.10/?service=Order.GetTimeScore")
                .setCallBack(false, new RequestCallBack() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        final long totaltime = jsonObject.getLong("totaltime");

                        // Treats totaltime as minutes: 135 gives 135 / 60 = 2 hours and 135 - 120
                        // = 15 minutes.
                        long hours = totaltime / 60;
                        long minutes = totaltime - (hours * 60);
                        tvTime.setText("累计学习" + hours + "小时" + minutes + "分钟");
                    }
                });
    }

    private void onItemClick(String title) {
        // Every grid entry is blocked when check() fails; the three exam entries all open
        // ActMyExam and differ only in intent_value_a (1, 2 or 3).
        if (!check()) return;
        switch (title) {
            case "已购内容": {
                // Started with 1001, so a RESULT_OK return reaches onActivityResult below.
                startActivityForResult(new Intent(getActivity(), ActPurchased.class), 1001);
            }
            break;
            case "我的自考": {
                Bundle bundle = new Bundle();
                bundle.putInt("intent_value_a", 1);
                ContextHandler.toActivity(ActMyExam.class, bundle);
            }
            break;
            case "我的考研": {
                Bundle bundle = new Bundle();
                bundle.putInt("intent_value_a", 2);
                ContextHandler.toActivity(ActMyExam.class, bundle);
            }
            break;
            case "我的资格证": {
                Bundle bundle = new Bundle();
                bundle.putInt("intent_value_a", 3);
                ContextHandler.toActivity(ActMyExam.class, bundle);
            }
            break;
            case "关于科举":
                ContextHandler.toActivity(ActAbout.class);
                break;
            case "我的账户":
                ContextHandler.toActivity(ActMyAccount.class);
                break;
            case "我的收藏":
                break;
            case "我的模拟考题":
                break;
            case "我的消息":
                break;
            case "帮助中心":
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes lead to the same MainActivity.exam() call, and only on RESULT_OK; the
        // cast requires the host activity to be a MainActivity.
        if (resultCode == Activity.RESULT_OK && requestCode == 1001) {
            ((MainActivity) getActivity()).exam();
        }else if (resultCode == Activity.RESULT_OK && requestCode == 1002) {
            ((MainActivity) getActivity()).exam();
        }
    }


    /**
     * Lays out the grid entries as square cells of a width computed once in the constructor, with
     * the icon scaled to a quarter of that width.
     */
    class MyAdapter extends BaseAdapter<MeBean> {
        private int              width;
        private OnItemClickListener listener;

        public MyAdapter(Context context, List<MeBean> data, int layoutResID, OnItemClickListener listener) {
            super(context, data, layoutResID);
            this.listener = listener;
            int padding = getResources().getDimensionPixelSize(R.dimen.dp_15_x);
            int spacing = getResources().getDimensionPixelSize(R.dimen.dp_1_x);
            // With a 1080 px screen, 45 px padding and 3 px spacing, width = (1080 - 90 - 9) / 3 =
            // 327, and the icon gets 327 / 4 = 81 px.
            width = (ScreenUtil.getScreenWidth(context) - (padding * 2) - (spacing * 3)) / 3;
        }

        @Override
        protected void bindData(BaseViewHolder holder, MeBean data, final int position) {
            // Width and height are set on every bind, so recycled cells stay square.
            View view = holder.getView(R.id.parent);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.width = params.height = width;
            view.setLayoutParams(params);

            if (data != null) {
                View iv = holder.getView(R.id.iv);
                iv.setLayoutParams(new LinearLayout.LayoutParams(width / 4, width / 4));
                // The click passes the bound position and item to the listener with type 0.
                holder.setText(R.id.tv, data.title)
                        .setImageResource(R.id.iv, data.res)
                        .setOnItemClickListener(v -> listener.OnClock(position, data, 0));
            }
        }
    }
}
