/*
 * Shows a two-column grid of courses loaded from a video list service. request sends the stored
 * token and listType 1, keeps the full result in allVideos, and then calls setList. setList copies
 * into list either every entry (type 3) or only the entries whose vtype equals the current type.
 * The adapter holds that same list object, so a refresh only needs to notify it. Pulling the
 * refresh layout repeats the request and reapplies the current filter. Tapping a card opens the
 * detail screen, and each card's thumbnail is extracted from the video address on a background
 * thread.
 */
package com.tordenex.education.ui.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tordenex.education.R;
import com.tordenex.education.base.BaseFragment;
import com.tordenex.education.base.ContextHandler;
import com.tordenex.education.bean.ParmsBean;
import com.tordenex.education.bean.VideoBean;
import com.tordenex.education.common.CustomPopWindow;
import com.tordenex.education.listener.OnItemClickListener;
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

public class FragVideoList extends BaseFragment {

    private final String TAG = FragVideoList.class.getSimpleName();

    @BindView(R.id.no_data)
    LinearLayout noData;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.refresh_layout)
    MaterialRefreshLayout refreshLayout;
    @BindView(R.id.top)
    LinearLayout top;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_title)
    ImageView ivTitle;

    private MyAdapter adapter;
    /**
     * Kept across refreshes so that request's callback reapplies the same filter to new data.
     */
    private int type = 3;   //    视频类型，3 显示全部
    /**
     * Shared by reference with MyAdapter. It is cleared and refilled in place and never
     * reassigned, so the adapter always sees the current contents.
     */
    private List<VideoBean> list = new ArrayList<>();
    /**
     * Unfiltered source that setList filters from; each successful response replaces it with a
     * freshly parsed list.
     */
    private List<VideoBean> allVideos = new ArrayList<>();

    /* -----------------------------------------------------------------------------------------------
     *
     *      Life Cycle
     *
     *-----------------------------------------------------------------------------------------------*/   /**
     * <p class="note">初始化
     */
    @Override
    protected void init(View view) {


        setStatue(noData, recyclerView);

        // The listener's third argument is the 0 passed from bindData and is ignored here; the
        // data object is cast back to VideoBean.
        adapter = new MyAdapter(getActivity(), list, R.layout.row_video_list1, (position, date, type) -> {
            onItemClick(position, (VideoBean) date);
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // With isShow true, getLayoutId answers row_video_list2 and bindData sizes each image as a
        // square.
        adapter.setShow(true);
        // This grid manager replaces the linear one set two lines up and gives two columns, which
        // matches the cover width computed in MyAdapter.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                request();
            }
        });
        request();
    }

    /**
     * Rebuilds the visible list from allVideos for the given type and closes the popup if one is
     * passed; request passes null. For example, with type 2 only videos whose vtype equals 2 are
     * copied. The title text and arrow rotation are updated whether or not anything matched.
     */
    private void setList(CustomPopWindow window, int type) {
        this.type = type;
        if (window != null) window.dissmiss();
        this.list.clear();
        if (type == 3) {
            this.list.addAll(this.allVideos);
        } else {
            for (int i = 0; i < this.allVideos.size(); i++) {
                // equals is called on each element's vtype, so every item needs a non-null vtype
                // whenever a type other than 3 is selected.
                if (this.allVideos.get(i).vtype.equals(type)) {
                    this.list.add(this.allVideos.get(i));
                }
            }
        }
        // The adapter is notified only when setHaveData, given whether any item matched, returns
        // true.
        if (setHaveData(this.list.size() > 0)) {
            adapter.notifyDataSetChanged();
        }
        this.tvTitle.setText(Utils.getVideoType(type));
        this.ivTitle.setRotation(90);
    }

    /**
     * 详情
     */
    private void onItemClick(int position, VideoBean bean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("intent_value_a", bean);
        ContextHandler.toActivity(ActVideoDetail.class, bundle);
    }

    /**
     * 数据请求
     */
    private void request() {
        // A missing token falls back to an empty string, and the request is still sent.
        String token = (String) SharedPreferencesUtil.get("token", "");
        new RequestUtils(getActivity(), this.refreshLayout).tag(TAG).parms(new ParmsBean("token", token)).
                parms(new ParmsBean("listType", 1)).url("https://api.example/?service=Video.GetList").setCallBack(false, new RequestCallBack() {
            @Override
            public void onSuccess(JSONObject info) {
                allVideos.clear();
                // fastjson parses the videos array into a new list, and allVideos then points at
                // it. setList reapplies the current type to that list.
                allVideos = JSON.parseArray(info.get("videos").toString(), VideoBean.class);
                setList(null, type);
            }
        });
    }

    /* -----------------------------------------------------------------------------------------------
     *
     *      Life Cycle
     *
     *-----------------------------------------------------------------------------------------------*/

    /**
     * <p class="note">布局id
     */
    @Override
    protected int getViewLayout() {
        return R.layout.act_video_list;
    }


    /**
     * 列表Adapter
     */
    class MyAdapter extends BaseAdapter<VideoBean> implements BaseAdapter.MultiTypeSupport<VideoBean> {

        /**
         * Switched on from init. It selects the second row layout and the square image sizing.
         */
        private boolean isShow = false;
        /**
         * Side of the square cover in pixels: the screen width minus three gaps (two edges plus
         * the gutter between columns), then halved. Example: a 1080 px screen with a 45 px gap
         * gives (1080 − 135) / 2 = 472, since integer division drops the half.
         */
        private int width = 0;
        private List<VideoBean> list;
        private OnItemClickListener listener;
        private int space;
        /**
         * Taken from the first image bound and then reused for every later image, so all covers
         * get the same width and height.
         */
        private FrameLayout.LayoutParams params;


        public void setShow(boolean show) {
            isShow = show;
        }


        public MyAdapter(Context context, List<VideoBean> datas, int layoutId, OnItemClickListener listener) {
            super(context, datas, layoutId);
            // Makes this adapter its own multi-type support, so getLayoutId chooses the row
            // layout.
            this.multiTypeSupport = this;
            list = datas;
            this.listener = listener;
            space = FragVideoList.this.getResources().getDimensionPixelSize(R.dimen.dp_15_x);
            width = (ScreenUtil.getScreenWidth(context) - space * 3) / 2;
        }

        @Override
        protected void bindData(BaseViewHolder holder, VideoBean date, int posion) {
            ImageView image = holder.getView(R.id.iv_icon);
            // The address is stored on the view so that loadCover can later tell whether the view
            // still shows this item.
            image.setTag(R.id.tag_cover, date.vaddr);
            if (this.isShow) {
                if (params == null) {
                    this.params = (FrameLayout.LayoutParams) image.getLayoutParams();
                    params.height = params.width = width;
                }
                image.setLayoutParams(params);
                // Only the last row gets a bottom padding of one gap under the price. Other rows
                // reset it to zero because their views may be recycled from the last row.
                if (posion == this.list.size() - 1) {
                    holder.getView(R.id.tv_price).setPadding(0, 0, 0, space);
                } else {
                    holder.getView(R.id.tv_price).setPadding(0, 0, 0, 0);
                }
            }
            holder.setText(R.id.tv_title, date.name);
            holder.setText(R.id.tv_num, "本套课程共" + date.num + "堂课");
            holder.setText(R.id.tv_type, date.ptypename);
            holder.setText(R.id.tv_price, "￥" + date.price + "元");
            // A click on the parent view reports the position, the item and 0 to the fragment's
            // listener.
            holder.setOnChildClickListener(R.id.parent, v -> this.listener.OnClock(posion, date, 0));
            loadCover(image, date.vaddr);
        }

        /**
         * 视频缩略图
         */
        private void loadCover(ImageView imageView, String vaddr) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageResource(R.mipmap.bg_f2f2f2);

            // A placeholder is shown first, so a recycled view does not keep the previous item's
            // cover while the thumbnail is extracted off the UI thread.
            new Thread(() -> {
                Bitmap bitmap = Utils.getVideoThumbnail(vaddr);
                // Stops here if the fragment is no longer attached to an activity after
                // extraction.
                if (getActivity() == null) return;
                getActivity().runOnUiThread(() -> {
                    // This is a reference comparison: the bitmap is applied only if the view's tag
                    // is still the same String instance set in bindData, so a view rebound to
                    // another item is left alone.
                    if (imageView.getTag(R.id.tag_cover) == vaddr) GlideUtil.loadBitmap(getActivity(), bitmap, imageView);
                });
            }).start();
        }

        /**
         * Returns row_video_list2 when isShow is set and row_video_list1 otherwise; the item and
         * position are not consulted.
         */
        @Override
        public int getLayoutId(VideoBean item, int position) {
            if (this.isShow) {
                return R.layout.row_video_list2;
            } else {
                return R.layout.row_video_list1;
            }
        }
    }

}
