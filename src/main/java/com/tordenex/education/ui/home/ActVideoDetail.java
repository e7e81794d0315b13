/*
 * Plays a recorded course. It fetches the course, its episode list, the user and a set of related
 * courses, then fills the header, the horizontal episode strip and the related list, and
 * configures the player. The shared fields position and url name the current episode. toPos,
 * onPause and doResult save and restore the last episode per course and the playback offset per
 * episode in SharedPreferences, so a course reopens where it was left. Playback stays disabled
 * until the course is paid for. Buying goes through ActConfirmOrder with request code 1000, and a
 * successful result reloads the course to pick up the new pay status.
 */
package com.tordenex.education.ui.home;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.shuyu.gsyvideoplayer.GSYBaseActivityDetail;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.tordenex.education.R;
import com.tordenex.education.adapter.VideoAdapter;
import com.tordenex.education.adapter.VideoDetailListAdapter;
import com.tordenex.education.base.ContextHandler;
import com.tordenex.education.bean.ParmsBean;
import com.tordenex.education.bean.UserBean;
import com.tordenex.education.bean.VideoBean;
import com.tordenex.education.common.VideoBottomDialog;
import com.tordenex.education.ui.exam.ActConfirmOrder;
import com.tordenex.education.util.GlideUtil;
import com.tordenex.education.util.Utils;
import com.tordenex.http.RequestCallBack;
import com.tordenex.http.RequestUtils;

import java.util.List;

import sing.ButterKnife;
import sing.butterknife.BindView;
import sing.butterknife.OnClick;
import sing.util.PermissionUtil;
import sing.util.SharedPreferencesUtil;
import sing.util.ToastUtil;

public class ActVideoDetail extends GSYBaseActivityDetail<StandardGSYVideoPlayer> {
    @BindView(R.id.detail_player)
    StandardGSYVideoPlayer detailPlayer;
    @BindView(R.id.total)
    TextView total;
    @BindView(R.id.current)
    TextView current;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.recycler_view1)
    RecyclerView recyclerView1;
    @BindView(R.id.recycler_view2)
    RecyclerView recyclerView2;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.ll_buy_parent)
    LinearLayout llBuyParent;

    /**
     * Index into bean.list of the episode on screen. doResult resets it to 0 when the saved value
     * falls outside the list.
     */
    private int position = 0;
    private String url = "";
    private String name = "";
    private int cPosition;

    private VideoAdapter adapter;
    /**
     * intentBean is the course passed in by the caller, and only its id and name are used. bean is
     * the full course loaded from the server and drives everything else.
     */
    private VideoBean intentBean, bean;
    private UserBean userBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window out of screenshots and screen recording and blanks it in
        // the recent-apps preview.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        ContextHandler.addActivity(this);
        // Must run before setContentView, which follows.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题栏
        setContentView(R.layout.act_video_detail);
        ButterKnife.bind(this);
        if (getIntent() != null) {
            intentBean = (VideoBean) getIntent().getExtras().getSerializable("intent_value_a");
        }
        // A missing extra closes the screen before the header is filled or any request is sent.
        if (intentBean == null) {
            ToastUtil.showShort("数据异常");
            ContextHandler.finish();
            return;
        }
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(intentBean.name);
        detailPlayer.getTitleTextView().setVisibility(View.GONE);
        //设置返回键
        detailPlayer.getBackButton().setVisibility(View.GONE);
        detailPlayer.setEnlargeImageRes(R.mipmap.big);
        detailPlayer.setShrinkImageRes(R.mipmap.small);
        request();
    }

    private void request() {
        String token = (String) SharedPreferencesUtil.get("token", "");
        new RequestUtils(this, null).tag("TAG").
                parms(new ParmsBean("token", token)).
                parms(new ParmsBean("vid", intentBean.id)).
                url("https://api.example/?service=Video.GetVideo").
                setCallBack(false, new RequestCallBack() {
                    @Override
                    public void onSuccess(JSONObject res) {
                        // All three fields are parsed before doResult and doList run, because both
                        // read them. doResult closes the screen when the video field is absent.
                        bean = JSON.parseObject(res.getString("video"), VideoBean.class);
                        List<VideoBean> rand = JSON.parseArray(res.getString("rand"), VideoBean.class);
                        userBean = JSON.parseObject(res.getString("user"), UserBean.class);
                        doResult();
                        doList(rand);
                    }
                });
    }

    private void doList(List<VideoBean> rand) {
        // Tapping a related course opens a new instance of this same screen on top of the current
        // one.
        VideoDetailListAdapter adapter = new VideoDetailListAdapter(this, rand, R.layout.row_video_list3, (position, object, type) -> {
            Bundle bundle = new Bundle();
            bundle.putSerializable("intent_value_a", (VideoBean) object);
            ContextHandler.toActivity(ActVideoDetail.class, bundle);
        });
        recyclerView2.setAdapter(adapter);
        recyclerView2.setLayoutManager(new LinearLayoutManager(this));
    }

    private void doResult() {
        if (bean == null) {
            ToastUtil.showShort("请求失败");
            ContextHandler.finish();
            return;
        }
        // The last episode is remembered per course, keyed by the course's created value. A saved
        // index beyond a shorter list, or a course with no list, falls back to 0.
        this.position = (int) SharedPreferencesUtil.get("ActVideoDetail" + bean.created, 0);
        if (bean.list == null || this.position >= bean.list.size()) this.position = 0;

        Log.d("loadCover", bean.toString());

        // With no episodes, url is left null.
        url = bean.list == null || bean.list.isEmpty() ? null : bean.list.get(position).vaddr;
        name = bean.name;
        tvName.setText(name);
        tvType.setText(bean.ptypename);
        tvPrice.setText("￥" + bean.price + "元");
        // Unpaid courses show the price and buy bar and disable the start button, so nothing plays
        // until payment.
        if (bean.payStatus == 0) {
            tvPrice.setVisibility(View.VISIBLE);
            llBuyParent.setVisibility(View.VISIBLE);
            detailPlayer.getStartButton().setEnabled(false);
        } else {
            tvPrice.setVisibility(View.GONE);
            llBuyParent.setVisibility(View.GONE);
            detailPlayer.getStartButton().setEnabled(true);
        }

        // The offset key joins url and index. For example, url "a.mp4" at index 2 gives the key
        // "a.mp42".
        int savedProgress = (int) SharedPreferencesUtil.get(url + this.position, 0);
        detailPlayer.setSeekOnStart(savedProgress);
        // The episode strip is built before the player is configured, and both read the restored
        // position.
        initAggregation();
        initVideoBuilderMode();
    }

    @OnClick(R.id.back)
    public void black() {
        ContextHandler.finish();
    }

    private void initAggregation() {
        if (bean == null || bean.list == null || bean.list.size() == 0) {
            return;
        }
        adapter = new VideoAdapter(this, position, bean.list, R.layout.row_dialog_video, (position, object, type) -> ActVideoDetail.this.toPos(position));
        adapter.setHorizontal(true);
        recyclerView1.setAdapter(adapter);
        recyclerView1.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerView1.scrollToPosition(position);
    }

    @Override
    public StandardGSYVideoPlayer getGSYVideoPlayer() {
        return detailPlayer;
    }

    @Override
    public GSYVideoOptionBuilder getGSYVideoOptionBuilder() {
        // The cover is a frame from the current episode's video, filled in asynchronously by
        // loadCover after the builder is returned.
        ImageView imageView = new ImageView(this);
        loadCover(imageView, url);
        return new GSYVideoOptionBuilder()
                .setThumbImageView(imageView)
                .setUrl(url)
                .setCacheWithPlay(true)
                .setVideoTitle(name)
                .setIsTouchWiget(true)
                .setRotateViewAuto(true)
                .setLockLand(false)
                .setShowFullAnimation(false)
                .setNeedLockFull(true)
                .setSeekRatio(1);
    }

    @Override
    public boolean getDetailOrientationRotateAuto() {
        return true;
    }

    @Override
    public void clickForFullScreen() {

    }

    @OnClick(R.id.tv_buy)
    public void buy() {
        if (bean == null) {
            ToastUtil.showShort("数据异常");
            return;
        }
        ContextHandler.toActivity(ActConfirmOrder.class, 1000, order(bean, userBean));
    }

    /**
     * ActConfirmOrder 的订单参数：课程本身，或其所在套餐
     */
    public static Bundle order(VideoBean bean, UserBean userBean) {
        double totalMoney = bean.price;
        int type = 0;
        int id = 0;
        // ptype 0 buys the single course (type 5, the course id). ptype 1 buys by certId (type 3).
        // ptype 2 buys by certId at the packing price while packingPayStatus is 0, and otherwise
        // buys the single course. Example: ptype 2, packingPayStatus 0 and packing 199 give type
        // 3, id certId and total 199. Any other ptype leaves type and id at 0 with the course
        // price.
        if (bean.ptype == 0) {
            type = 5;
            id = bean.id;
        } else if (bean.ptype == 1) {
            type = 3;
            id = bean.certId;
        } else if (bean.ptype == 2) {
            //套餐里判断是否购买
            if (bean.packingPayStatus == 0) {
                id = bean.certId;
                type = 3;
                totalMoney = bean.packing;
            } else {
                id = bean.id;
                type = 5;
            }
        }
        Bundle bundle = new Bundle();
        bundle.putDouble("intent_value_a", totalMoney);
        // Reads userBean, which is loaded in the same response as bean, so buy() guards on bean
        // alone.
        bundle.putLong("intent_value_b", userBean.score);
        bundle.putInt("intent_value_c", id);
        bundle.putString("intent_value_d", bean.name);
        bundle.putInt("intent_value_f", type);
        return bundle;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1000 matches the request code used in buy(). Reloading refreshes payStatus, so playback
        // unlocks after purchase.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            request();
        }
    }

    @OnClick(R.id.more1)
    public void more1() {
        if (bean == null || bean.list == null || bean.list.size() == 0) {
            return;
        }
        // Both buttons open the same episode picker, starting at the current episode.
        new VideoBottomDialog(this, position, bean.list, position -> ActVideoDetail.this.toPos(position)).show();
    }

    @OnClick(R.id.more2)
    public void more2() {
        if (bean == null || bean.list == null || bean.list.size() == 0) {
            return;
        }
        new VideoBottomDialog(this, position, bean.list, position -> ActVideoDetail.this.toPos(position)).show();
    }

    private void toPos(int position) {
        // Choosing the current episode does nothing, so its saved progress is neither overwritten
        // nor reset.
        if (this.position == position) {
            return;
        }
        // Saves the old episode's offset under its own key before position and url move on.
        int currentPositionWhenPlaying = detailPlayer.getCurrentPositionWhenPlaying();
        SharedPreferencesUtil.put(url + this.position, currentPositionWhenPlaying);
        this.position = position;
        recyclerView1.scrollToPosition(position);
        adapter.selectVideo(position);
        adapter.notifyDataSetChanged();
        url = bean.list.get(position).vaddr;
        // For an unpaid course the selection and url still change, but the player is not rebuilt.
        if (bean.payStatus == 0) {
            ToastUtil.showShort("请先购买");
        } else {
            name = bean.name;
            initVideoBuilderMode();
        }
        // Seek target for the newly chosen episode, or 0 if it was never played.
        int savedProgress = (int) SharedPreferencesUtil.get(url + this.position, 0);
        Log.d("loadCover", savedProgress + "newP" + url + position);
        detailPlayer.setSeekOnStart(savedProgress);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (bean == null) {
            return;
        }
        // Saving on pause covers leaving the screen or the app, which toPos does not handle.
        SharedPreferencesUtil.put("ActVideoDetail" + bean.created, position);
        int currentPositionWhenPlaying = detailPlayer.getCurrentPositionWhenPlaying();
        SharedPreferencesUtil.put(url + position, currentPositionWhenPlaying);
    }

    /**
     * Unlike the list screen's version, there is no tag check, because the image view is created
     * fresh for each builder.
     */
    private void loadCover(ImageView iv, String path) {
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iv.setImageResource(R.mipmap.ic_default_head_n);
        new Thread(() -> {
            Bitmap bitmap = Utils.getVideoThumbnail(path);
            this.runOnUiThread(() -> GlideUtil.loadBitmap(this, bitmap, iv));
        }).start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,@NonNull String[] permissions,@NonNull int[] grantResults) {
        // A result of 1 reloads the course. Any other result shows a toast instead.
        int type = PermissionUtil.getInstance().checkSinglePermission(Manifest.permission.READ_PHONE_STATE);
        if (type == 1) {
            request();
        } else {
            ToastUtil.showShort("我们需要您的相机权限");
        }
    }
}
