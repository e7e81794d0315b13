/*
 * Shows a pull-to-refresh list that mixes recorded videos and live sessions, loaded from the
 * GetListNew service. A successful non-empty response replaces list, which the adapter shares.
 * Rows with type 1 get a thumbnail taken from the video address on a background thread; rows with
 * type 2 get their cover image. Every cover is resized to a 16:9 box computed once from the screen
 * width. Tapping a type 1 item opens ActVideoDetail directly. Any other type first sends the token
 * update and logs in to JMessageClient, then opens ActLiving.
 */
package com.tordenex.education.ui.live;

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
import com.tordenex.education.ui.home.ActVideoDetail;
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

public class FragLivingListNew extends BaseFragment {

    private final String TAG = FragLivingListNew.class.getSimpleName();
    @BindView(R.id.refresh_layout)
    MaterialRefreshLayout refreshLayout;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.no_data)
    LinearLayout noData;

    private MyAdapter adapter;

    /**
     * Shared with the adapter, so it is only cleared and refilled in place.
     */
    private List<VideoBean> list = new ArrayList<>();

    @Override
    protected int getViewLayout() {
        return R.layout.base_layout;
    }

    @Override
    protected void init(View view) {
        toolbar.setVisibility(View.GONE);
        setStatue(noData, recyclerView);

        // Only the item is forwarded; position and clickType are ignored.
        adapter = new MyAdapter(getActivity(), list, R.layout.row_video_new, (int i, Object data, int clickType) -> clickItem((VideoBean) data));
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

    private void request() {
        String token = (String) SharedPreferencesUtil.get("token", "");
        new RequestUtils(getActivity(), refreshLayout)
                .tag(TAG)
                .parms(new ParmsBean("token", token))
                .parms(new ParmsBean("listType", 0))
                .url("https://api.example/?service=Video.GetListNew")
                .setCallBack(false, new RequestCallBack() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        List<VideoBean> temp= JSON.parseArray(jsonObject.get("videos").toString(), VideoBean.class);
                        // An empty response leaves list holding its previous contents, because it
                        // is cleared only inside this branch.
                        if (setHaveData(temp.size()>0)){
                            list.clear();
                            list.addAll(temp);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    private void clickItem(VideoBean date) {
        // Type 1 goes straight to the detail screen with no network call; every other type takes
        // the live path below.
        if (date.type==1){//普通
            Bundle bundle = new Bundle();
            bundle.putSerializable("intent_value_a", date);
            ContextHandler.toActivity(ActVideoDetail.class,bundle);
        }else {//直播
            String token= MyApplication.getInstance().getToken();
            new RequestUtils(getActivity(), refreshLayout)
                    .tag(TAG)
                    .url("https://203.0.113.10/?service=User.Jiguang_update")
                    .parms(new ParmsBean("token",token))
                    .setCallBack(false, new RequestCallBack() {
                        @Override
                        public void onSuccess(JSONObject jsonObject) {
                            // The screen opens from gotResult whatever responseCode the login
                            // reports.
                            JMessageClient.login("keju"+MyApplication.getInstance().getUserId_2(), "password", new BasicCallback() {
                                @Override
                                public void gotResult(int responseCode, String responseMessage) {
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("intent_value_a", date);
                                    ContextHandler.toActivity(ActLiving.class, bundle);
                                }
                            });
                        }
                    });
        }



    }
    static class MyAdapter extends BaseAdapter<VideoBean> {
        private OnItemClickListener listener;

        /**
         * Takes an Activity rather than a Context because loadCover posts results back with
         * runOnUiThread.
         */
        public MyAdapter(Activity context, List<VideoBean> list, int layoutID, OnItemClickListener listener) {
            super(context, list, layoutID);
            this.listener = listener;
            this.context = context;
            int padding= context.getResources().getDimensionPixelSize(R.dimen.dp_15_x);
            // Cover width is the screen width minus dp_15_x on each side. Height uses integer
            // division first: a width of 1050 gives 1050/16 = 65, then 65*9 = 585, slightly under
            // a true 16:9.
            width=ScreenUtil.getScreenWidth(context)-padding*2;
            height=width/16*9;
        }
        private int width=0;
        private int height=0;

        private Activity context;


        @Override
        protected void bindData(BaseViewHolder holder, VideoBean date, int i) {
            ImageView imageView = (ImageView) holder.getView(R.id.iv_icon);
            // The tag records which address this view is showing, so the background thumbnail can
            // tell whether the row has since been rebound to another item.
            imageView.setTag(R.id.tag_cover, date.vaddr);

            //设置封面16:9尺寸
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
            params.width=width;
            params.height=height;
            imageView.setLayoutParams(params);

            holder
                    .setText(R.id.tv_title, date.name)
                    .setText(R.id.tv_num, "本套课程共" + date.num + "堂课")
                    .setText(R.id.tv_type, date.ptypename)
                    .setText(R.id.tv_price, "￥" + date.price + "元")
                    .setOnItemClickListener(v -> listener.OnClock(i, date, 0));

            // A type other than 1 or 2 changes neither the badges nor the image.
            if (date.type==1){
                holder.getView(R.id.tv_video).setVisibility(View.VISIBLE);
                holder.getView(R.id.tv_living).setVisibility(View.GONE);
                loadCover(imageView,date.vaddr);
            }else if (date.type==2){
                holder.getView(R.id.tv_video).setVisibility(View.GONE);
                holder.getView(R.id.tv_living).setVisibility(View.VISIBLE);
                GlideUtil.loadSquareNoline(context,date.cover,imageView);

            }



        }

        /**
         * Sets a placeholder first, then extracts the thumbnail off the UI thread. The bitmap is
         * applied only if the view's tag is still the very same String object as path; identity
         * holds because both come from the same date.vaddr.
         */
        private void loadCover(ImageView imageView, String path) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageResource(R.mipmap.bg_f2f2f2);
            // extract the video thumbnail off the UI thread
            new Thread(() -> {
                Bitmap bitmap = Utils.getVideoThumbnail(path);
                // Skips posting when no Activity is held; the bitmap is then dropped.
                if (context != null) {
                    context.runOnUiThread(() -> {
                        if (imageView.getTag(R.id.tag_cover) == path) GlideUtil.loadBitmap(MyAdapter.this.context, bitmap, imageView);
                    });
                }
            }).start();
        }

    }
}
