/*
 * Video-area screen that loads video entries (listType 2) with the stored token and lists them
 * with 16:9 cover images. A tap on type 1 opens the video detail screen. Any other type first
 * calls a server update, then logs into JMessage instant messaging, and opens the live screen once
 * that login reports back. When a recorded video has no cover, a frame is extracted on a
 * background thread and shown only if the row still belongs to that video.
 */
package com.tordenex.education.ui.library;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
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

public class FragVideo extends BaseFragment {

    private final String TAG = FragVideo.class.getSimpleName();

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.refresh_layout)
    MaterialRefreshLayout refreshLayout;

    @BindView(R.id.no_data)
    LinearLayout noData;

    private MyAdapter adapter;

    private List<VideoBean> list = new ArrayList<>();
    /**
     * The latest parsed response. It is copied into list only when non-empty, so an empty reply
     * marks the screen as having no data but leaves the previous rows in list.
     */
    private List<VideoBean> mTemp;

    @Override
    protected void init(View view) {
        setStatue(noData, recyclerView);

        int statusBarHeight = Utils.getStatusBarHeight(getActivity());
        ViewGroup.LayoutParams toolbarParams = toolbar.getLayoutParams();
        // Grows the toolbar by the status bar height and pads its top by the same amount, so the
        // bar sits under the status bar while its content stays below it.
        toolbarParams.height += statusBarHeight;
        toolbar.setLayoutParams(toolbarParams);
        toolbar.setPadding(0, statusBarHeight, 0, 0);
        toolbar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        _setHindBack();
        _setTitle("视频专区");

        // The type argument is ignored; every tap goes to clickItem with the VideoBean.
        adapter = new MyAdapter(getActivity(), list, R.layout.row_video_new, new OnItemClickListener() {
            @Override
            public void OnClock(int position, Object item, int type) {
                clickItem((VideoBean) item);
            }
        });

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));


        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {

                // A pull reruns the full request, and the list is replaced only when rows come
                // back.
                request();
            }
        });

        request();

    }

    private void request() {

        // An empty token is sent when none has been stored.
        String token = (String) SharedPreferencesUtil.get("token", "");

        RequestUtils requestUtils = new RequestUtils(getActivity(), refreshLayout);
        requestUtils.tag(TAG);
        requestUtils.parms(new ParmsBean("token", token));
        requestUtils.parms(new ParmsBean("listType",2));
        requestUtils.url("https://api.example/?service=Video.GetListNew");
        requestUtils.setCallBack(false, new RequestCallBack() {
            @Override
            public void onSuccess(JSONObject object) {

                mTemp = JSON.parseArray(object.get("videos").toString(), VideoBean.class);
                // Rows are swapped in only when setHaveData is given true, that is, when the
                // response has at least one video.
                if (setHaveData(mTemp.size() > 0)) {
                    list.clear();
                    list.addAll(mTemp);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected int getViewLayout() {
        return R.layout.base_layout;
    }

    /**
     * Branches only on type 1. Every other value, including the live type 2 used by the adapter,
     * goes through the update and login chain.
     */
    private void clickItem(final VideoBean date)
    {
        if(date.type == 1) {

            Bundle bundle = new Bundle();
            bundle.putSerializable("intent_value_a", date);
            ContextHandler.toActivity(ActVideoDetail.class, bundle);
        }
        else {
            // The token here comes from the application object, whereas request() reads it from
            // preferences.
            String token = MyApplication.getInstance().getToken();

            RequestUtils requestUtils = new RequestUtils(getActivity(), refreshLayout);
            requestUtils.tag(TAG);
            requestUtils.url("https://203.0.113.10/?service=User.Jiguang_update");
            requestUtils.parms(new ParmsBean("token", token));
            requestUtils.setCallBack(false, new RequestCallBack() {
                @Override
                public void onSuccess(JSONObject object) {
                    // The account name is a fixed prefix plus the user's second id. gotResult
                    // ignores responseCode, so the live screen opens after any login outcome.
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

    /**
     * Static so it holds no reference to the fragment. It keeps the Activity for image loading and
     * for posting back to the UI thread.
     */
    static class MyAdapter extends BaseAdapter<VideoBean> {

        private OnItemClickListener listener;
        private Activity context = null;
        private int width=0,height=0;

        public MyAdapter(Activity context, List<VideoBean> list, int layoutId, OnItemClickListener listener) {
            super(context, list, layoutId);
            this.listener = listener;
            this.context = context;
            // The cover width is the screen width less two margins, and its height is derived with
            // integer division before the multiply: 1080 px with a 45 px margin gives 990 wide,
            // 990/16 = 61, times 9 = 549 high.
            int dimen = context.getResources().getDimensionPixelSize(R.dimen.dp_15_x);
            width = ScreenUtil.getScreenWidth(context) - dimen*2;
            height = width/16*9;
        }


        @Override
        protected void bindData(BaseViewHolder holder, VideoBean temp, int position) {

            ImageView iv = holder.getView(R.id.iv_icon);
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) iv.getLayoutParams();
            lp.width = width;
            lp.height = height;
            iv.setLayoutParams(lp);
            // The view is tagged with the bound video's address before any cover loading, so
            // loadCover can later tell whether the row has been rebound.
            iv.setTag(R.id.tag_cover, temp.vaddr);
            holder
                    .setText(R.id.tv_title, temp.name)
                    .setText(R.id.tv_num, "本套课程共" + temp.num + "堂课")
                    .setText(R.id.tv_type, temp.ptypename)
                    .setText(R.id.tv_price, "￥" + temp.price + "元")
                    .setOnItemClickListener(view -> {
                        listener.OnClock(position, temp, 0);
                    });

            // Type 1 shows the recorded-video badge, and type 2 the live badge. Any other type
            // changes neither the badges nor the image, so a recycled row keeps what it last
            // showed.
            if(temp.type == 1) {
                holder.getView(R.id.tv_video).setVisibility(View.VISIBLE);
                holder.getView(R.id.tv_living).setVisibility(View.GONE);

                String cover = temp.cover;
                if (StringUtil.isEmpty(cover))
                    loadCover(iv, temp.vaddr);
                else
                    GlideUtil.loadSquareNoline(context, cover, iv);
            }else if(temp.type == 2) {
                holder.getView(R.id.tv_video).setVisibility(View.GONE);
                holder.getView(R.id.tv_living).setVisibility(View.VISIBLE);
                GlideUtil.loadSquareNoline(context, temp.cover, iv);
            }
        }

        // no cover image: extract a frame from the video off the UI thread; set only if the row still shows that video
        private void loadCover(ImageView iv_cover, String vaddr)
        {
            // The placeholder is shown straight away, so a recycled row doesn't display the
            // previous video's cover while extraction runs.
            iv_cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv_cover.setImageResource(R.mipmap.bg_f2f2f2);
            new Thread(() -> {
                // Frame extraction runs on the new thread, off the UI thread; only the resulting
                // bitmap is posted back.
                Bitmap bitmap = Utils.getVideoThumbnail(vaddr);
                if (context != null)
                    context.runOnUiThread(() -> {
                        if (iv_cover.getTag(R.id.tag_cover) == vaddr) GlideUtil.loadBitmap(context, bitmap, iv_cover);
                    });
            }).start();
        }
    }
}
