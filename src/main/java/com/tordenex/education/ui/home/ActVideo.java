/*
 * Shows a refreshable list of courses, each either a recorded video (type 1) or a live session
 * (type 2), fetched from the server with the stored token. init wires the adapter and
 * pull-to-refresh to request(), which refills the shared list and notifies the adapter on success.
 * Tapping a row goes through clickItem. Recorded courses open the detail screen directly. Live
 * ones first call an update endpoint, then log in to the JMessageClient IM service, and only then
 * open the live screen. MyAdapter sizes every cover to a 16:9 box and uses a frame from the video
 * when a recorded course has no cover.
 */
package com.tordenex.education.ui.home;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.api.BasicCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tordenex.education.MyApplication;
import com.tordenex.education.R;
import com.tordenex.education.base.BaseActivity;
import com.tordenex.education.base.ContextHandler;
import com.tordenex.education.bean.ParmsBean;
import com.tordenex.education.bean.VideoBean;
import com.tordenex.education.listener.OnItemClickListener;
import com.tordenex.education.ui.live.ActLiving;
import com.tordenex.education.util.GlideUtil;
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
import sing.util.StringUtil;

public class ActVideo extends BaseActivity {
    @BindView(R.id.refresh_layout)
    MaterialRefreshLayout refreshLayout;
    @BindView(R.id.no_data)
    LinearLayout noData;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    private MyAdapter adapter;
    /**
     * The adapter uses this list as its data source, so it is cleared and refilled in place rather
     * than reassigned. A new list would leave the adapter showing the old one.
     */
    private List<VideoBean> list = new ArrayList<>();

    @Override
    protected void init(Bundle savedInstanceState) {
        _setTitle("视频直播");
        setStatue(noData, recyclerView);
        // The listener receives the bound VideoBean as object. The type argument is always 0 from
        // bindData and is ignored here.
        adapter = new MyAdapter(this, list, R.layout.row_video_new, new OnItemClickListener() {
            @Override
            public void OnClock(int position, Object object, int type) {
                ActVideo.this.clickItem((VideoBean) object);
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                request();
            }
        });
        // Loads once on open. Later loads come only from pull-to-refresh.
        request();
    }

    private void request() {
        // An empty string is sent when no token has been saved.
        String token = (String) SharedPreferencesUtil.get("token", "");
        new RequestUtils(this, refreshLayout).tag(TAG).
                parms(new ParmsBean("token", token)).
                parms(new ParmsBean("listType", 2)).
                url("https://api.example/?service=Video.GetListNew").setCallBack(false, new RequestCallBack() {
            @Override
            public void onSuccess(JSONObject res) {
                List<VideoBean> beans = JSON.parseArray(res.get("videos").toString(), VideoBean.class);
                // The rows are replaced only when setHaveData returns true for a non-empty result,
                // so an empty response leaves the previous rows in the list.
                if (ActVideo.this.setHaveData(beans.size() > 0)) {
                    list.clear();
                    list.addAll(beans);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void clickItem(VideoBean bean) {
        // Any type other than 1, including 2, takes the live path.
        if (bean.type == 1) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("intent_value_a", bean);
            ContextHandler.toActivity(ActVideoDetail.class, bundle);
        } else {
            String u_token = MyApplication.getInstance().getToken();
            new RequestUtils(this, refreshLayout).tag(TAG)
                    .url("https://203.0.113.10/?service=User.Jiguang_update")
                    .parms(new ParmsBean("token", u_token))
                    .setCallBack(false, new RequestCallBack() {
                        @Override
                        public void onSuccess(JSONObject data) {
                            // The live screen is opened from gotResult without checking the result
                            // code, so navigation happens whether or not the IM login succeeded.
                            JMessageClient.login("keju" + MyApplication.getInstance().getUserId_2(), "password", new BasicCallback() {
                                @Override
                                public void gotResult(int i, String s) {
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("intent_value_a", bean);
                                    ContextHandler.toActivity(ActLiving.class, bundle);
                                }
                            });

                        }
                    });
        }
    }

    @Override
    protected int getViewLayout() {
        return R.layout.base_layout;
    }

    /**
     * Width and height are computed once per adapter from the screen width, not once per row.
     */
    static class MyAdapter extends BaseAdapter<VideoBean> {
        private OnItemClickListener listener;
        private Activity context;

        public MyAdapter(Activity context, List<VideoBean> list, int layoutId, OnItemClickListener listener) {
            super(context, list, layoutId);
            this.listener = listener;
            this.context = context;
            // Example: a 1080 px screen with a 30 px dimension gives width 1080 - 60 = 1020 and
            // height 1020 / 16 * 9 = 63 * 9 = 567. Integer division runs before the multiply, so
            // the result is below the exact 573.75.
            int dimen = context.getResources().getDimensionPixelSize(R.dimen.dp_15_x);
            width = ScreenUtil.getScreenWidth(context) - dimen * 2;
            height = width / 16 * 9;
        }

        private int width = 0;
        private int height = 0;

        @Override
        protected void bindData(BaseViewHolder holder, VideoBean bean, int position) {
            ImageView icon = holder.getView(R.id.iv_icon);
            // Tags the view with the same String reference that is later passed to loadCover. A
            // finished thumbnail can then tell whether this recycled view still shows its row.
            icon.setTag(R.id.tag_cover, bean.vaddr);
            ConstraintLayout.LayoutParams param = (ConstraintLayout.LayoutParams) icon.getLayoutParams();
            param.width = width;
            param.height = height;
            icon.setLayoutParams(param);
            holder.
                    setText(R.id.tv_title, bean.name).
                    setText(R.id.tv_num, "本套课程共" + bean.num + "堂课").
                    setText(R.id.tv_type, bean.ptypename).
                    setText(R.id.tv_price, "￥" + bean.price + "元").
                    setOnItemClickListener(v -> listener.OnClock(position, bean, 0));
            if (bean.type == 1) {
                holder.getView(R.id.tv_video).setVisibility(View.VISIBLE);
                holder.getView(R.id.tv_living).setVisibility(View.GONE);
                String cover = bean.cover;
                // Recorded courses without a cover get a frame taken from the video itself. Live
                // courses always load the cover field as given.
                if (StringUtil.isEmpty(cover)) {
                    loadCover(icon, bean.vaddr);
                } else {
                    GlideUtil.loadSquareNoline(context, cover, icon);
                }
            } else if (bean.type == 2) {
                holder.getView(R.id.tv_video).setVisibility(View.GONE);
                holder.getView(R.id.tv_living).setVisibility(View.VISIBLE);
                GlideUtil.loadSquareNoline(context, bean.cover, icon);
            }
        }

        /**
         * Shows a placeholder at once and extracts the thumbnail on a new thread, because
         * extraction can be slow. The bitmap is then posted back to the UI thread, where views may
         * be touched.
         */
        private void loadCover(ImageView iv, String path) {
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.setImageResource(R.mipmap.bg_f2f2f2);
            new Thread(() -> {
                Bitmap bitmap = Utils.getVideoThumbnail(path);
                if (context != null) {
                    context.runOnUiThread(() -> {
                        // Drops the bitmap when the view has since been rebound to a different
                        // video, so fast scrolling does not show a stale frame.
                        if (iv.getTag(R.id.tag_cover) == path) GlideUtil.loadBitmap(context, bitmap, iv);
                    });
                }
            }).start();
        }
    }
}
