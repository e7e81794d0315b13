/*
 * Lists the user's messages and opens a detail screen when one is tapped. init builds MyAdapter
 * over the list field, attaches it, wires pull-to-refresh and makes the first request. Each
 * successful response replaces the list contents with the server's messages, appends a locally
 * built welcome message and tells the adapter to redraw. The adapter holds this same list
 * instance, so the list is changed in place and never reassigned. A row tap goes through the
 * listener given at construction to onItemClick, which passes the tapped NewsBean to
 * ActMessageDetail.
 */
package com.tordenex.education.ui.home;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tordenex.education.R;
import com.tordenex.education.base.BaseActivity;
import com.tordenex.education.base.ContextHandler;
import com.tordenex.education.bean.NewsBean;
import com.tordenex.education.bean.ParmsBean;
import com.tordenex.education.listener.OnItemClickListener;
import com.tordenex.http.RequestCallBack;
import com.tordenex.http.RequestUtils;

import java.util.ArrayList;
import java.util.List;

import sing.BaseAdapter;
import sing.BaseViewHolder;
import sing.MaterialRefreshLayout;
import sing.MaterialRefreshListener;
import sing.butterknife.BindView;
import sing.util.DateUtil;
import sing.util.LogUtil;
import sing.util.SharedPreferencesUtil;

/**
 * 我的消息
 */
public class ActMessage extends BaseActivity {
    protected static final String TAG = "ActMessage";
    @BindView(R.id.refresh_layout)
    MaterialRefreshLayout refreshLayout;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.no_data)
    LinearLayout noData;

    /**
     * Shared with the adapter. Only clear/addAll/add are used on it, so the adapter always sees
     * the current contents.
     */
    private List<NewsBean> list = new ArrayList<>();
    private MyAdapter adapter;

    @Override
    protected int getViewLayout() {
        return R.layout.base_layout;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        _setTitle("我的消息");
        setStatue(noData, recyclerView);
        // The listener casts item back to NewsBean. The position and type arguments are ignored.
        adapter = new MyAdapter(this, list, R.layout.row_news, (position, item, type) -> onItemClick((NewsBean) item));
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                request();
            }
        });
        // First load. Later loads come only from pull-to-refresh.
        request();
    }

    private void onItemClick(NewsBean bean) {
        Bundle bd = new Bundle();
        // The whole bean travels as a Serializable. ActMessageDetail shows a bean with an empty id
        // directly and fetches any other id from the server.
        bd.putSerializable("intent_value_a", bean);
        ContextHandler.toActivity(ActMessageDetail.class, bd);
    }

    private void request() {
        // An empty token is sent when none is saved.
        String token = (String) SharedPreferencesUtil.get("token", "");
        new RequestUtils(this, refreshLayout)
                .tag(TAG)
                .parms(new ParmsBean("token", token))
                .url("https://203.0.113.10/?service=Home.GetAllMessage")
                .setCallBack(false, new RequestCallBack() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        LogUtil.e(result.toString());
                        List<NewsBean> beans = JSON.parseArray(result.get("messages").toString(), NewsBean.class);
                        // Clear then addAll keeps the adapter's reference valid, and a refresh
                        // replaces the messages instead of piling them up.
                        list.clear();
                        list.addAll(beans);

                        // The welcome message is dated with the saved first-use time, or with the
                        // current time when none is saved.
                        String time = (String) SharedPreferencesUtil.get("user_first_time", "");
                        if(TextUtils.isEmpty(time))time = DateUtil.getCurrentTime();
                        // Added at the end with an empty id and isread "1". The empty id makes the
                        // detail screen display it without a request. Because it is always added,
                        // the size check below is always true in this callback.
                        list.add(list.size(), new NewsBean("", "恭喜您注册成功", "恭喜您注册成功，现在您可以使用APP内所有模块，如有疑问可以随时联系我们的客服，现在开始您的探索之旅吧。", time, "1"));
                        if (ActMessage.this.setHaveData(list.size() > 0)) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * Binds title, content and a reformatted date for each row. The content colour depends on the
     * read flag.
     */
    class MyAdapter extends BaseAdapter<NewsBean> {
        private Context context;
        private OnItemClickListener listener;

        public MyAdapter(Context context, List<NewsBean> list, int layoutId, OnItemClickListener listener) {
            super(context, list, layoutId);
            this.context = context;
            this.listener = listener;
        }

        @Override
        protected void bindData(BaseViewHolder holder, NewsBean item, int position) {
            TextView tvContent = holder.getView(R.id.tv_content);
            // isread must not be null, since equals is called on it. "1" gives grey content text;
            // any other value gives black.
            if (item.isread.equals("1")) {
                tvContent.setTextColor(ContextCompat.getColor(context, R.color.text_color_gray));
            } else {
                tvContent.setTextColor(ContextCompat.getColor(context, R.color.text_color_black));
            }
            // created is converted from "yyyy-MM-dd HH:mm:ss" to "yyyy/MM/dd", so the row shows
            // only the date part.
            holder.setText(R.id.tv_title, item.title)
                    .setText(R.id.tv_content, item.content)
                    .setText(R.id.tv_time, DateUtil.StringToString(item.created, "yyyy-MM-dd HH:mm:ss", "yyyy/MM/dd"))
                    .setOnItemClickListener(v -> listener.OnClock(position, item, 0));
        }
    }

}
