/*
 * Shows one live course: a video player at the top, the course's sessions in a list and a chat
 * room label. The course arrives as a VideoBean in the intent. init joins its chat room and asks
 * for the course. The reply replaces the bean and sets the purchase state, and only then triggers
 * the session request, so sessions always load after the pay status is known. Tapping a session
 * plays it if the course is bought and the session has started. Buying goes through a
 * confirm-order screen whose OK result reloads the course.
 */
package com.tordenex.education.ui.live;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.im.android.api.ChatRoomManager;
import cn.jpush.im.api.BasicCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.tordenex.education.R;
import com.tordenex.education.adapter.LivingAdapter;
import com.tordenex.education.base.BaseActivity;
import com.tordenex.education.base.ContextHandler;
import com.tordenex.education.bean.LivingBean;
import com.tordenex.education.bean.ParmsBean;
import com.tordenex.education.bean.UserBean;
import com.tordenex.education.bean.VideoBean;
import com.tordenex.education.ui.exam.ActConfirmOrder;
import com.tordenex.education.ui.home.ActVideoDetail;
import com.tordenex.http.RequestCallBack;
import com.tordenex.http.RequestUtils;

import java.util.ArrayList;
import java.util.List;

import sing.butterknife.BindView;
import sing.butterknife.OnClick;
import sing.util.SharedPreferencesUtil;
import sing.util.ToastUtil;

/**
 * 直播课：播放器、各场直播（LivingAdapter）与聊天室
 */
public class ActLiving extends BaseActivity {
    @BindView(R.id.detail_player)
    StandardGSYVideoPlayer detailPlayer;
    @BindView(R.id.tv_room)
    TextView tvRoom;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.ll_buy_parent)
    LinearLayout llBuyParent;

    /**
     * The course, first taken from the intent and then replaced by the server's copy in
     * requestCourse, so payStatus and vaddr read later are the server's values.
     */
    private VideoBean bean;
    /**
     * User data from the same course reply, passed with the course to the confirm-order screen;
     * null until the course request succeeds.
     */
    private UserBean userBean;
    /**
     * Sessions shown by the adapter; this same list instance is handed to LivingAdapter, so it is
     * refilled in place rather than reassigned.
     */
    private List<LivingBean.ListBean> list = new ArrayList<>();
    private LivingAdapter adapter;

    @Override
    protected int getViewLayout() {
        return R.layout.act_living;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        bean = (VideoBean) getIntent().getSerializableExtra("intent_value_a");
        // A missing extra closes the screen before any request or chat room join; onDestroy checks
        // bean for null because of this case.
        if (bean == null) {
            ToastUtil.showShort("数据异常");
            ContextHandler.finish();
            return;
        }
        _setTitle(bean.name);
        // The callback only updates the label: code 0 means joined, and any other code shows the
        // SDK's message.
        ChatRoomManager.enterChatRoom(bean.id, new BasicCallback() {
            @Override
            public void gotResult(int code, String msg) {
                tvRoom.setText(code == 0 ? "聊天室：" + bean.name : "聊天室连接失败：" + msg);
            }
        });
        detailPlayer.getTitleTextView().setVisibility(View.GONE);
        detailPlayer.getBackButton().setVisibility(View.GONE);

        // The adapter reports taps with a status code; the item comes untyped and is cast back to
        // a session row.
        adapter = new LivingAdapter(this, list, R.layout.row_living, (position, item, code) -> onItemClick((LivingBean.ListBean) item, code));
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        requestCourse();
    }

    /**
     * 课程与购买状态：未购买不能播放，显示购买栏
     */
    private void requestCourse() {
        String token = (String) SharedPreferencesUtil.get("token", "");
        new RequestUtils(this, null)
                .tag(TAG)
                .parms(new ParmsBean("token", token))
                .parms(new ParmsBean("vid", bean.id))
                .url("https://api.example/?service=Video.GetVideo")
                .setCallBack(false, new RequestCallBack() {
                    @Override
                    public void onSuccess(JSONObject res) {
                        // The reply's video object replaces the intent's bean; payStatus 0 means
                        // the course is not bought.
                        bean = JSON.parseObject(res.getString("video"), VideoBean.class);
                        userBean = JSON.parseObject(res.getString("user"), UserBean.class);
                        // Not bought: the buy bar shows, the start button is disabled and no URL
                        // is set on the player. Bought: the bar hides and the player gets the
                        // course address.
                        llBuyParent.setVisibility(bean.payStatus == 0 ? View.VISIBLE : View.GONE);
                        detailPlayer.getStartButton().setEnabled(bean.payStatus != 0);
                        if (bean.payStatus != 0) setUp(bean.name);
                        // Sessions are requested only after the course reply, so request() sends
                        // the refreshed bean's id.
                        request();
                    }
                });
    }

    /**
     * Rebuilds the player's options with the course address bean.vaddr and the given title; used
     * both for the whole course and for a tapped session.
     */
    private void setUp(String title) {
        new GSYVideoOptionBuilder()
                .setUrl(bean.vaddr)
                .setVideoTitle(title)
                .setIsTouchWiget(true)
                .setRotateViewAuto(true)
                .setLockLand(false)
                .setShowFullAnimation(false)
                .setNeedLockFull(true)
                .setSeekRatio(1)
                .build(detailPlayer);
    }

    private void request() {
        String token = (String) SharedPreferencesUtil.get("token", "");
        new RequestUtils(this, null)
                .tag(TAG)
                .parms(new ParmsBean("token", token))
                .parms(new ParmsBean("vid", bean.id))
                .url("https://api.example/?service=Video.GetShow")
                .setCallBack(false, new RequestCallBack() {
                    @Override
                    public void onSuccess(JSONObject res) {
                        // The whole reply is mapped to LivingBean; namespace and stream go to the
                        // adapter before the rows change, so the rebinding sees them.
                        LivingBean living = JSON.parseObject(res.toJSONString(), LivingBean.class);
                        adapter.setData(living.namespace, living.stream);
                        list.clear();
                        // A reply without a list leaves the list empty after the clear.
                        if (living.list != null) list.addAll(living.list);
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * code: 2 直播中，0/3 回播，1 未开始
     */
    private void onItemClick(LivingBean.ListBean item, int code) {
        // Checked against the latest bean, so after a purchase and reload taps work without
        // reopening the screen.
        if (bean.payStatus == 0) {
            ToastUtil.showShort("请先购买");
            return;
        }
        // Code 1 is a session that has not started; every other code goes on to play.
        if (code == 1) {
            ToastUtil.showShort("直播未开始");
            return;
        }
        // The player is rebuilt with the session's name as title and the course address, then
        // started.
        setUp(item.vname);
        detailPlayer.startPlayLogic();
    }

    @OnClick(R.id.tv_buy)
    public void buy() {
        // Request code 1000 ties the order screen's result to onActivityResult.
        ContextHandler.toActivity(ActConfirmOrder.class, 1000, ActVideoDetail.order(bean, userBean));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a completed order reloads the course, which updates the buy bar and start button.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            requestCourse();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // bean is null only when init bailed out early; the result of leaving is ignored.
        if (bean != null) ChatRoomManager.leaveChatRoom(bean.id, new BasicCallback() {
            @Override
            public void gotResult(int code, String msg) {
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses playback when the screen leaves the foreground.
        if (detailPlayer != null) detailPlayer.onVideoPause();
    }
}
