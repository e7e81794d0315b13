package com.tordenex.education.ui.live;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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
import com.tordenex.education.bean.VideoBean;
import com.tordenex.http.RequestCallBack;
import com.tordenex.http.RequestUtils;

import java.util.ArrayList;
import java.util.List;

import sing.butterknife.BindView;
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

    private VideoBean bean;
    private List<LivingBean.ListBean> list = new ArrayList<>();
    private LivingAdapter adapter;

    @Override
    protected int getViewLayout() {
        return R.layout.act_living;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        bean = (VideoBean) getIntent().getSerializableExtra("intent_value_a");
        if (bean == null) {
            ToastUtil.showShort("数据异常");
            ContextHandler.finish();
            return;
        }
        _setTitle(bean.name);
        ChatRoomManager.enterChatRoom(bean.id, new BasicCallback() {
            @Override
            public void gotResult(int code, String msg) {
                tvRoom.setText(code == 0 ? "聊天室：" + bean.name : "聊天室连接失败：" + msg);
            }
        });
        detailPlayer.getTitleTextView().setVisibility(View.GONE);
        detailPlayer.getBackButton().setVisibility(View.GONE);
        setUp(bean.name);

        adapter = new LivingAdapter(this, list, R.layout.row_living, (position, item, code) -> onItemClick((LivingBean.ListBean) item, code));
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        request();
    }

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
                .url("http://api.example/?service=Video.GetShow")
                .setCallBack(false, new RequestCallBack() {
                    @Override
                    public void onSuccess(JSONObject res) {
                        LivingBean living = JSON.parseObject(res.toJSONString(), LivingBean.class);
                        adapter.setData(living.namespace, living.stream);
                        list.clear();
                        if (living.list != null) list.addAll(living.list);
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * code: 2 直播中，0/3 回播，1 未开始
     */
    private void onItemClick(LivingBean.ListBean item, int code) {
        if (code == 1) {
            ToastUtil.showShort("直播未开始");
            return;
        }
        setUp(item.vname);
        detailPlayer.startPlayLogic();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bean != null) ChatRoomManager.leaveChatRoom(bean.id, new BasicCallback() {
            @Override
            public void gotResult(int code, String msg) {
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (detailPlayer != null) detailPlayer.onVideoPause();
    }
}
