/*
 * Shows a list of news items loaded from the server, picking a text-only or an image row layout
 * for each item, and opens a detail screen when a row is tapped. init builds the adapter over the
 * activity's list, attaches the pull-to-refresh listener and makes the first request. Each
 * successful request clears that list and refills it in place. The adapter holds the same list
 * object, so bindData sees the new items, including the previous item it looks up to decide row
 * spacing.
 */
package com.tordenex.education.ui.home;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tordenex.education.R;
import com.tordenex.education.base.BaseActivity;
import com.tordenex.education.base.ContextHandler;
import com.tordenex.education.bean.ParmsBean;
import com.tordenex.education.bean.TitleNewsBean;
import com.tordenex.education.listener.OnItemClickListener;
import com.tordenex.education.util.GlideUtil;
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

public class ActTitleNews extends BaseActivity {
    /**
     * Shared by reference with the adapter and never reassigned, so the in-place clear and addAll
     * in request are what the adapter renders.
     */
    private List<TitleNewsBean> list = new ArrayList<>();
    private MyAdapter adapter;
    @BindView(R.id.no_data)
    LinearLayout noData;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.refresh_layout)
    MaterialRefreshLayout refreshLayout;

    @Override
    protected int getViewLayout() {
        return R.layout.base_layout;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        _setTitle("头条资讯");
        setStatue(noData, recyclerView);
        recyclerView.setBackgroundColor(Color.WHITE);
        // The text row layout is only the default passed to the base adapter; getLayoutId chooses
        // the real layout for each item. this::OnClock fits the OnItemClickListener signature.
        adapter = new MyAdapter(this, list, R.layout.row_title_news_txt, this::OnClock);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                request();
            }
        });
        // The first load and every pull-to-refresh both go through request, so they behave the
        // same way.
        request();
    }

    private void onItemClick(TitleNewsBean item) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("intent_value_a", item);
        ContextHandler.toActivity(ActTitleNewDetail.class, bundle);
    }

    /**
     * Position and type are ignored; the clicked object is always the bound TitleNewsBean.
     */
    private void OnClock(int position, Object object, int type) {
        onItemClick((TitleNewsBean) object);
    }

    /**
     * The page parameter "cur" is fixed at "1", so a refresh reloads the first page and replaces
     * the list rather than appending to it.
     */
    private void request() {
        new RequestUtils(this, refreshLayout)
                .tag(TAG)
                .parms(new ParmsBean("cur", "1"))
                .url("https://203.0.113.10/?service=Home.GetAllNews")
                .setCallBack(false, new RequestCallBack() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        // Clearing first makes the response replace the old rows instead of adding
                        // duplicates after them.
                        ActTitleNews.this.list.clear();
                        ActTitleNews.this.list.addAll(JSON.parseArray(jsonObject.get("news").toString(), TitleNewsBean.class));
                        // The adapter is notified only when setHaveData, given whether any items
                        // arrived, returns true.
                        if (setHaveData(ActTitleNews.this.list.size() > 0)) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * Assigning multiTypeSupport to itself in the constructor makes the base adapter call
     * getLayoutId for every row.
     */
    class MyAdapter extends BaseAdapter<TitleNewsBean> implements BaseAdapter.MultiTypeSupport<TitleNewsBean> {
        private OnItemClickListener listener;
        private List<TitleNewsBean> list;
        private int space_10;
        private int space_15;

        public MyAdapter(Context context, List<TitleNewsBean> datas, int layoutId, OnItemClickListener listener) {
            super(context, datas, layoutId);
            multiTypeSupport = this;
            this.listener = listener;
            this.list = datas;
            // Pixel sizes are resolved once here and reused by every bindData call.
            space_10 = getResources().getDimensionPixelSize(R.dimen.dp_10_x);
            space_15 = getResources().getDimensionPixelSize(R.dimen.dp_15_x);
        }

        @Override
        protected void bindData(BaseViewHolder holder, TitleNewsBean data, int position) {
            // The created timestamp is reparsed from "yyyy-MM-dd HH:mm:ss" into "yyyy/MM/dd", so
            // only the day part is shown.
            holder.setText(R.id.tv_content, data.title)
                    .setText(R.id.tv_time, DateUtil.StringToString(data.created, "yyyy-MM-dd HH:mm:ss", "yyyy/MM/dd"))
                    .setOnItemClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            listener.OnClock(position, data, 0);
                        }
                    });
            // Only image rows load a picture, which matches getLayoutId giving the image layout
            // only to items with a non-empty img.
            if (!TextUtils.isEmpty(data.img)) {
                GlideUtil.loadSquareNoline(ActTitleNews.this, data.img, holder.getView(R.id.iv_image));
            }

            // The separator depends on this row's kind and the previous row's kind. Row 0 never
            // shows it. Text after text hides it and uses a zero top margin. Text after image
            // shows it with a space_10 top margin. Image after text shows it, and image after
            // image hides it, so it appears only where the kind changes.
            LinearLayout space = holder.getView(R.id.space);
            if (position == 0) {
                space.setVisibility(View.GONE);
            } else {
                TitleNewsBean prevBean = list.get(position - 1);
                if (TextUtils.isEmpty(data.img)) {
                    LinearLayout temp = holder.getView(R.id.temp);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) temp.getLayoutParams();
                    if (TextUtils.isEmpty(prevBean.img)) {
                        space.setVisibility(View.GONE);
                        params.setMargins(space_15, 0, space_15, space_10);
                    } else {
                        space.setVisibility(View.VISIBLE);
                        params.setMargins(space_15, space_10, space_15, space_10);
                    }
                    // Both branches set all four margins, so a recycled text row never keeps the
                    // margins from the other case.
                    temp.setLayoutParams(params);
                } else {
                    if (TextUtils.isEmpty(prevBean.img)) {
                        space.setVisibility(View.VISIBLE);
                    } else {
                        space.setVisibility(View.GONE);
                    }
                }
            }

        }

        @Override
        public int getLayoutId(TitleNewsBean item, int position) {
            // A null or empty img picks the text layout; anything else picks the image layout.
            if (item.img == null || TextUtils.isEmpty(item.img)) {
                return R.layout.row_title_news_txt;
            } else {
                return R.layout.row_title_news_img;
            }
        }
    }
}
