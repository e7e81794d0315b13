/*
 * Lists recorded courses and live sessions in a single column. request sends the stored token and
 * listType 2. When the result is non-empty, it replaces the list the adapter holds and notifies
 * the adapter. A tap on a type 1 item opens the detail screen. Any other type first calls a user
 * update service, then logs in to JMessage under an account built from the user id, and then opens
 * the live screen with the item. The static adapter sizes each cover to a 16:9 box across the
 * screen width and shows a video or live badge by type.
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
import com.tordenex.education.base.BaseFragment;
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

/**
 * describe: 视频列表
 */
public class FragVideoListNew extends BaseFragment {

    private final String TAG = FragVideoListNew.class.getSimpleName();

    @BindView(R.id.no_data)
    LinearLayout noData;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.refresh_layout)
    MaterialRefreshLayout refreshLayout;

    private MyAdapter adapter;
    private List<VideoBean> list = new ArrayList<>();

    /* -----------------------------------------------------------------------------------------------
     *
     *      Life Cycle
     *
     *-----------------------------------------------------------------------------------------------*/   /**
     * <p class="note">初始化
     */
    @Override
    protected void init(View view) {
        // The shared toolbar is hidden, leaving only the refreshable list from base_layout.
        this.toolbar.setVisibility(View.GONE);
        setStatue(noData, recyclerView);
        // The adapter holds this same list object, and request refills it in place.
        adapter = new FragVideoListNew.MyAdapter(getActivity(), list, R.layout.row_video_new, (position, date, type) -> {
            clickItem((VideoBean) date);
        });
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

    /**
     * 数据请求
     */
    private void request() {
        String token = (String) SharedPreferencesUtil.get("token", "");
        new RequestUtils(getActivity(), this.refreshLayout).tag(TAG)
                .parms(new ParmsBean("token", token))
                .parms(new ParmsBean("listType", 2))
                .url("https://api.example/?service=Video.GetListNew").setCallBack(false, new RequestCallBack() {
            @Override
            public void onSuccess(JSONObject info) {
                List<VideoBean> beans = JSON.parseArray(info.get("videos").toString(), VideoBean.class);
                // list is replaced only when setHaveData, given whether the response had items,
                // returns true; otherwise the previous items stay in list.
                if (setHaveData(beans.size() > 0)) {
                    list.clear();
                    list.addAll(beans);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Type 1 is handled locally. Every other type opens the live screen only after the server
     * update succeeds and the chat login calls back.
     */
    private void clickItem(VideoBean date) {
        if (date.type == 1) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("intent_value_a", date);
            ContextHandler.toActivity(ActVideoDetail.class, bundle);
        } else {
            // This path reads the token from MyApplication, while request reads it from
            // SharedPreferencesUtil.
            String token = MyApplication.getInstance().getToken();
            new RequestUtils(getActivity(), refreshLayout).tag(TAG).url("https://203.0.113.10/?service=User.Jiguang_update").
                    parms(new ParmsBean("token", token)).setCallBack(false, new RequestCallBack() {
                @Override
                public void onSuccess(JSONObject info) {
                    // The account name is the fixed prefix followed by getUserId_2. The live
                    // screen opens in gotResult whatever status code and message that callback
                    // reports.
                    JMessageClient.login("keju" + MyApplication.getInstance().getUserId_2(), "password", new BasicCallback() {
                        @Override
                        public void gotResult(int i, String s) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("intent_value_a", date);
                            ContextHandler.toActivity(ActLiving.class, bundle);
                        }
                    });
                }
            });
        }
    }


    /**
     * <p class="note">布局id
     */
    @Override
    protected int getViewLayout() {
        return R.layout.base_layout;
    }


    /**
     * 列表Adapter
     */
    static class MyAdapter extends BaseAdapter<VideoBean> {

        private int width = 0;
        private int height = 0;
        private OnItemClickListener listener;
        /**
         * Kept as an Activity so that loadCover can post the bitmap back through runOnUiThread.
         */
        private Activity context;


        public MyAdapter(Activity context, List<VideoBean> datas, int layoutId, OnItemClickListener listener) {
            super(context, datas, layoutId);
            this.listener = listener;
            this.context = context;
            int margin = context.getResources().getDimensionPixelSize(R.dimen.dp_15_x);
            // Cover width is the screen width minus one margin on each side.
            width = ScreenUtil.getScreenWidth(context) - margin * 2;
            // Keeps a 16:9 ratio, dividing before multiplying. Example: a 1080 px screen with a 45
            // px margin gives width 990; 990 / 16 = 61, and 61 × 9 = 549.
            height = width / 16 * 9;

        }

        @Override
        protected void bindData(BaseViewHolder holder, VideoBean date, int posion) {
            ImageView image = holder.getView(R.id.iv_icon);
            image.setTag(R.id.tag_cover, date.vaddr);
            // The cast requires iv_icon to sit directly in a ConstraintLayout within
            // row_video_new. Each view's own params object is resized on every bind.
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) image.getLayoutParams();
            params.width = width;
            params.height = height;
            image.setLayoutParams(params);
            // The chained setters fill the text fields, and the whole row then reports the
            // position, the item and 0 to the fragment's listener.
            holder.setText(R.id.tv_title, date.name)
                    .setText(R.id.tv_num, "本套课程共" + date.num + "堂课")
                    .setText(R.id.tv_type, date.ptypename)
                    .setText(R.id.tv_price, "￥" + date.price + "元").
                    setOnItemClickListener(v -> this.listener.OnClock(posion, date, 0));

            // Types other than 1 and 2 leave both badges and the image as the recycled view last
            // had them.
            if (date.type == 1) {
                //  视频
                holder.getView(R.id.tv_video).setVisibility(View.VISIBLE);
                holder.getView(R.id.tv_living).setVisibility(View.GONE);
                String cover = date.cover;
                // Extracts a frame from the video address only when no cover URL is supplied.
                if (StringUtil.isEmpty(cover)) {
                    loadCover(image, date.vaddr);
                } else {
                    GlideUtil.loadSquareNoline(context, cover, image);
                }

            } else if (date.type == 2) {
                // 直播
                holder.getView(R.id.tv_video).setVisibility(View.GONE);
                holder.getView(R.id.tv_living).setVisibility(View.VISIBLE);
                GlideUtil.loadSquareNoline(context, date.cover, image);
            }
        }

        /**
         * 视频缩略图
         */
        private void loadCover(ImageView imageView, String vaddr) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageResource(R.mipmap.bg_f2f2f2);

            // A placeholder is set first. Extraction then runs on a new thread, and the result is
            // posted back through the activity.
            new Thread(() -> {
                Bitmap bitmap = Utils.getVideoThumbnail(vaddr);
                if (context != null) context.runOnUiThread(() -> {
                    // This is an identity check on the tag: the bitmap is applied only if this
                    // view has not meanwhile been rebound to another item's address.
                    if (imageView.getTag(R.id.tag_cover) == vaddr) GlideUtil.loadBitmap(context, bitmap, imageView);
                });
            }).start();
        }
    }

}
