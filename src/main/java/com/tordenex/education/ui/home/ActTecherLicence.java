/*
 * Presents the teacher-licence exercise purchase page: two full-width images sized to fixed aspect
 * ratios and a buy button. On each onResume, if the user is logged in, request() fetches the
 * licence packages into list and the user's coin balance into score. The buy button opens
 * ChooseLicenceDialog over the most recently fetched list. For a package that can still be bought,
 * it starts ActConfirmOrder with the price, the coin balance, the package id and the package name.
 */
package com.tordenex.education.ui.home;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tordenex.education.MyApplication;
import com.tordenex.education.R;
import com.tordenex.education.base.BaseActivity;
import com.tordenex.education.base.ContextHandler;
import com.tordenex.education.bean.ParmsBean;
import com.tordenex.education.bean.TeacherLicenceBean;
import com.tordenex.education.common.ChooseLicenceDialog;
import com.tordenex.education.ui.exam.ActConfirmOrder;
import com.tordenex.education.util.GlideUtil;
import com.tordenex.http.RequestCallBack;
import com.tordenex.http.RequestUtils;

import java.util.ArrayList;
import java.util.List;

import sing.butterknife.BindView;
import sing.butterknife.OnClick;
import sing.util.ScreenUtil;
import sing.util.SharedPreferencesUtil;
import sing.util.ToastUtil;

//教师资格证习题
public class ActTecherLicence extends BaseActivity {

    @BindView(R.id.iv_top)
    ImageView ivTop;

    /**
     * Each response replaces this list rather than refilling it. buy() uses whatever list is
     * current at the moment of the tap, so before the first response arrives the list is empty and
     * the button does nothing.
     */
    private List<TeacherLicenceBean> list = new ArrayList<>();
    private long score; //用户金币数

    @Override
    protected int getViewLayout() {
        return R.layout.act_techer_licence;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        _setTitle("教师资格证习题购买");
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) ivTop.getLayoutParams();
        layoutParams.width = ScreenUtil.getScreenWidth(this);
        // Keeps the banner at 2000:1411. On a 1080 px wide screen this gives 1080*1411/2000 = 761
        // px after integer division; multiplying first avoids losing precision.
        layoutParams.height = layoutParams.width *1411/2000;
        ivTop.setLayoutParams(layoutParams);
        GlideUtil.loadImage(this, R.mipmap.bg_banner_teacher_licence,ivTop);
        //底部图片宽高设置
        ImageView ivBot = findViewById(R.id.iv_bot);
        ConstraintLayout.LayoutParams paramsBottom = (ConstraintLayout.LayoutParams) ivBot.getLayoutParams();
        paramsBottom.width = ScreenUtil.getScreenWidth(this);
        // The bottom image keeps a 750:677 ratio using the same screen width: 1080*677/750 = 974
        // px.
        paramsBottom.height = layoutParams.width * 677/750;
        ivBot.setLayoutParams(paramsBottom);
        GlideUtil.loadImage(this,R.mipmap.bg_techer_licence,ivBot);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume also refreshes the balance and the canBuy flags after
        // returning from ActConfirmOrder.
        if (MyApplication.getInstance().isLogin(null)){
            //获取教师资格证列表
            request();
        }
    }

    @OnClick(R.id.bt_buy)
    public void buy(){ //立即购买
        // check() must pass before the dialog can open.
        if (!check()) return;
        if (list.size()>0){
            new ChooseLicenceDialog(this, list, bean -> {
                // A package with canBuy 0 only produces the 已购买 toast; any other value goes on to
                // the order screen.
                if (bean.canBuy==0){
                    ToastUtil.showShort("已购买");
                }else{
                    Bundle bundle = new Bundle();
                    bundle.putDouble("intent_value_a", bean.packing); //价格
                    bundle.putLong("intent_value_b", score); //用户金币数
                    bundle.putInt("intent_value_c", bean.id);
                    bundle.putString("intent_value_d", bean.name);
                    bundle.putInt("intent_value_f", 3);
                    ContextHandler.toActivity(ActConfirmOrder.class,1000,bundle);
                }
            }).show();
        }
    }

    /**
     * 获取教师证列表
     */
    private void request() {
        String token= (String) SharedPreferencesUtil.get("token","");
        new RequestUtils(this, null)
                .tag(TAG)
                .parms(new ParmsBean("token",token))
                .url("https://203.0.113.10/?service=Home.GetTecherLicence")
                .setCallBack(false, new RequestCallBack() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        score = object.getLong("score");
                        list = JSON.parseArray(object.getString("data"),TeacherLicenceBean.class);
                    }
                });
    }
}
