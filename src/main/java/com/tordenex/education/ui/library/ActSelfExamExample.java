/*
 * Shows a fixed question bank (id 27, type 3) in a pager, loading it from the server in pages of
 * 50 and caching each page in SharedPreferences. init first rebuilds exampleList from every cached
 * page. It requests page 1 only when nothing has been cached. When the user nears the end of the
 * loaded questions, either by swiping or with the right button, and the reported total is larger,
 * the next page is requested. Each response is appended and then all fragments are rebuilt.
 * Display settings work as in the other screens: initColor applies saved preferences, and
 * changePage applies popup choices and broadcasts them.
 */
package com.tordenex.education.ui.library;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tordenex.education.R;
import com.tordenex.education.adapter.MyFragmentPageAdapter;
import com.tordenex.education.base.BaseActivity;
import com.tordenex.education.bean.Example;
import com.tordenex.education.bean.ParmsBean;
import com.tordenex.education.common.PopExam;
import com.tordenex.education.listener.OnMyPageChangeListener;
import com.tordenex.education.ui.exam.ActExaming;
import com.tordenex.http.RequestCallBack;
import com.tordenex.http.RequestUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import sing.butterknife.BindView;
import sing.butterknife.OnClick;
import sing.util.LogUtil;
import sing.util.SharedPreferencesUtil;
import sing.util.ToastUtil;

/**
 * 自考例题与练习题
 */
public class ActSelfExamExample extends BaseActivity {

    @BindView(R.id.ll_parent)
    LinearLayout llParent;
    @BindView(R.id.tv_left_topic)
    TextView tvLeftTopic;
    @BindView(R.id.tv_hand_over)
    TextView tvHandOver;
    @BindView(R.id.tv_answer_card)
    TextView tvAnswerCard;
    @BindView(R.id.tv_right_topic)
    TextView tvRightTopic;
    @BindView(R.id.view_pager)
    ViewPager viewPager;

    @BindView(R.id.no_data)
    LinearLayout noData;

    private Activity context;
    private View statusBar;
    private MyFragmentPageAdapter mAdapter;
    /**
     * The adapter holds this same list, so it is refilled in place after each page and followed by
     * notifyDataSetChanged.
     */
    private List<Fragment> list = new ArrayList<>();
    /**
     * Grows page by page and is never cleared. Positions in the pager equal indexes in this list.
     */
    private List<Example> exampleList = new ArrayList<>();
    /**
     * A 1-based question position. init clamps it to the list size and turns it into a 0-based
     * pager index.
     */
    private int progress = 1;
    /**
     * Tag handed to every fragment, built in init from type and id, e.g. "type3,27".
     */
    private String key = "";

    private int id;
    private int type;
    private String name;
    private String code;

    /**
     * The last page requested or restored. A page holds 50 questions, so a full load of N pages
     * gives exactly N*50 items.
     */
    private int time = 1;       //当前所在大类的页码
    private int oldTime = 1;
    /**
     * Sum of the per-category counts from the latest response. Paging continues while it exceeds
     * time*50.
     */
    private int totalNum = 0;   //当前所在大类的题数


    /**
     * One "libinfo" entry of a response; request sums c over all entries to get totalNum.
     */
    static class TempBean implements Serializable {
        public int c;
        public int etype;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        context = this;
        ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
        ViewGroup viewGroup = (ViewGroup) content.getChildAt(0);
        statusBar = viewGroup.getChildAt(0);
        // A temporary colour; initColor later repaints the status bar for day or night.
        statusBar.setBackgroundColor(ContextCompat.getColor(context, R.color.colorAccent));
        _setBack(v -> toFinish());
        _setRight(R.drawable.select_setting, v -> new PopExam(false, context, toolbar, (pos, item, data) -> {
            changePage(data);
        }));

        FragmentManager fragmentManager = getSupportFragmentManager();
        mAdapter = new MyFragmentPageAdapter(fragmentManager, list);
        viewPager.setAdapter(mAdapter);

        // Both values are fixed here, so the switch below always takes the type-3 branch, giving
        // key "type3,27", and request uses the type-3 endpoint.
        id = 27;
        type = 3;
        switch (type) {
            case 1:
                key = "type1,"+id;
                break;
            case 3:
                key = "type3,"+id;
                break;
        }

        _setTitle("健康管理师");


        setStatue(noData, viewPager);

        show();
        // Cache keys are built from id and type: "page_id27_type3" holds the last page number,
        // "_total" the question count and "_N" the raw JSON of page N. A missing page number reads
        // as 0, meaning nothing cached.
        time = (Integer) SharedPreferencesUtil.get("page_id" + id + "_type" + type, 0);
        totalNum = (Integer) SharedPreferencesUtil.get("page_id" + id + "_type" + type + "_total", 0);
        // Reloads pages 1 to time in order. For time 2 it reads "page_id27_type3_1" and then "_2",
        // so the order matches the original download order.
        for (int i = 1; i <= time; i++) {
            String json = (String) SharedPreferencesUtil.get("page_id" + id + "_type" + type + "_" + i, "");
            exampleList.addAll(JSON.parseArray(json, Example.class));
        }
        dismiss();

        // With no cache, request clamps time to 1 and fetches the first page; the fragments are
        // built in its callback.
        if (time == 0) {
            request();
        } else if (setHaveData(exampleList.size() > 0)) {
            list.clear();
            for (int i = 0; i < exampleList.size(); i++) {
                list.add(FragSelfExamExample.newInstance(exampleList.get(i), i, "健康管理师", key));
            }
            mAdapter.notifyDataSetChanged();
            if (progress > list.size()) {
                progress = list.size();
            }
            viewPager.setCurrentItem(progress - 1);
        }


        tvAnswerCard.setVisibility(View.GONE);
        tvHandOver.setVisibility(View.GONE);

        initColor();

        // Checked only when the last loaded question becomes selected.
        viewPager.addOnPageChangeListener(new OnMyPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position == exampleList.size() - 1) {

                    // Example: totalNum 120 and 50 items at time 1 moves time to 2 and fetches
                    // page 2. After 100 items, reaching index 99 fetches page 3. At 120 items, 120
                    // > 150 is false and paging stops. Because time rises before the reply, the
                    // size check fails until the page arrives, so a pending load is not requested
                    // twice.
                    if (totalNum > time * 50 && exampleList.size() == time * 50) {
                        time++;
                        request();
                    }
                }
            }
        });
    }


    private void initColor() {
        int exam_font_size = (Integer) SharedPreferencesUtil.get("exam_font_size", 1);
        if (exam_font_size == 1) {
            ActExaming.ts12 = getResources().getDimensionPixelSize(R.dimen.font_size_12);
            ActExaming.ts16 = getResources().getDimensionPixelSize(R.dimen.font_size_16);
        } else if (exam_font_size == 2) {
            ActExaming.ts12 = getResources().getDimensionPixelSize(R.dimen.font_size_14);
            ActExaming.ts16 = getResources().getDimensionPixelSize(R.dimen.font_size_18);
        } else if (exam_font_size == 3) {
            ActExaming.ts12 = getResources().getDimensionPixelSize(R.dimen.font_size_16);
            ActExaming.ts16 = getResources().getDimensionPixelSize(R.dimen.font_size_20);
        }
        boolean exam_night = (Boolean) SharedPreferencesUtil.get("exam_night", false);
        // Night mode sets the shared colours and input drawable read by the question pages. Nav
        // buttons below mirror it through their selected state.
        if (exam_night) {
            ActExaming.editTextBg = R.drawable.select_black_border_0dx_empty;
            ActExaming.textColor = ActExaming.white;
            ActExaming.bgColor = ActExaming.black;
            llParent.setBackgroundColor(ActExaming.black);
            toolbar.setBackgroundColor(ActExaming.black);
            statusBar.setBackgroundColor(ActExaming.black);
        } else {
            ActExaming.editTextBg = R.drawable.select_white_border_0dx_empty;
            ActExaming.textColor = ActExaming.black;
            ActExaming.bgColor = ActExaming.white;
            llParent.setBackgroundColor(ActExaming.white);
            toolbar.setBackgroundColor(ContextCompat.getColor(context, R.color.main_color));
            statusBar.setBackgroundColor(ContextCompat.getColor(context, R.color.main_color));
            ActExaming.textColor = ActExaming.black;
        }
        tvLeftTopic.setSelected(exam_night);
        tvAnswerCard.setSelected(exam_night);
        tvHandOver.setSelected(exam_night);
        tvRightTopic.setSelected(exam_night);
    }


    /**
     * Same codes as the popup: 0 day, 1 night, 2 to 4 font sizes 12/16, 14/18 and 16/20. Each case
     * sends "mode_size_change1" with the code after updating ActExaming's static fields. Other
     * codes send nothing.
     */
    private void changePage(int data) {
        Intent intent = new Intent();
        intent.setAction("mode_size_change1");
        switch (data) {
            case 0:
                //日间模式
                llParent.setBackgroundColor(ActExaming.white);
                toolbar.setBackgroundColor(ContextCompat.getColor(context, R.color.main_color));
                statusBar.setBackgroundColor(ContextCompat.getColor(context, R.color.main_color));
                ActExaming.textColor = ActExaming.black;
                ActExaming.bgColor = ActExaming.white;
                ActExaming.editTextBg = R.drawable.select_white_border_0dx_empty;
                intent.putExtra("data", 0);
                sendBroadcast(intent);

                tvLeftTopic.setSelected(false);
                tvAnswerCard.setSelected(false);
                tvHandOver.setSelected(false);
                tvRightTopic.setSelected(false);
                break;
            case 1:
                //夜间模式
                llParent.setBackgroundColor(ActExaming.black);
                toolbar.setBackgroundColor(ActExaming.black);
                statusBar.setBackgroundColor(ActExaming.black);
                ActExaming.textColor = ActExaming.white;
                ActExaming.bgColor = ActExaming.black;

                ActExaming.editTextBg = R.drawable.select_black_border_0dx_empty;
                intent.putExtra("data", 1);
                sendBroadcast(intent);

                tvLeftTopic.setSelected(true);
                tvAnswerCard.setSelected(true);
                tvHandOver.setSelected(true);
                tvRightTopic.setSelected(true);
                break;
            case 2:
                ActExaming.ts12 = getResources().getDimensionPixelSize(R.dimen.font_size_12);
                ActExaming.ts16 = getResources().getDimensionPixelSize(R.dimen.font_size_16);
                intent.putExtra("data", 2);
                sendBroadcast(intent);
                break;
            case 3:
                ActExaming.ts12 = getResources().getDimensionPixelSize(R.dimen.font_size_14);
                ActExaming.ts16 = getResources().getDimensionPixelSize(R.dimen.font_size_18);
                intent.putExtra("data", 3);
                sendBroadcast(intent);
                break;
            case 4:
                ActExaming.ts12 = getResources().getDimensionPixelSize(R.dimen.font_size_16);
                ActExaming.ts16 = getResources().getDimensionPixelSize(R.dimen.font_size_20);
                intent.putExtra("data", 4);
                sendBroadcast(intent);
                break;
        }
    }


    @OnClick(R.id.tv_left_topic)
    public void left() {
        if (viewPager.getCurrentItem() == 0) {
            ToastUtil.showShort("没有上一题");
        } else {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        }
    }

    @OnClick(R.id.tv_right_topic)
    public void right() {
        // The boundary check uses the fragments loaded so far, not totalNum, so the last loaded
        // question counts as the end until the next page arrives.
        if (viewPager.getCurrentItem() == list.size() - 1) {
            ToastUtil.showShort("没有下一题");
        } else {

            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        }

        // Runs after the move. Landing three before the end prefetches with the same guard as the
        // swipe listener, so 50 loaded items trigger at index 47.
        if (viewPager.getCurrentItem() == list.size() - 3 && totalNum > time * 50 && exampleList.size() == time * 50) {
            time++;
            request();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 1000 clears the "must_pay" flag.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            SharedPreferencesUtil.put("must_pay", false);
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    public void setStatue() {
        // Switches the toolbar between visible and gone.
        toolbar.setVisibility(toolbar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    private void request() {

        // init can read a page number of 0 from the cache, so the first request is raised to page
        // 1.
        if (time < 1) {
            time = 1;
        }

        String token = (String) SharedPreferencesUtil.get("token", "");
        RequestUtils requestUtils = new RequestUtils(context, null);
        requestUtils.tag(TAG);
        requestUtils.parms(new ParmsBean("token", token));
        // The server receives the bank id as sid and the 1-based page number as time. The endpoint
        // follows type: 1 and 3 each have their own, and any other type sets no URL.
        requestUtils.parms(new ParmsBean("sid", id));
        requestUtils.parms(new ParmsBean("time", time));
        switch (type) {
            case 1:
                requestUtils.url("https://203.0.113.10/?service=Home.getMystudySubject");
                break;
            case 3:
                requestUtils.url("https://203.0.113.10/?service=Home.getMyCertSubject");
                break;
        }
        requestUtils.setCallBack(false, new RequestCallBack() {
            @Override
            public void onSuccess(JSONObject data) {
                List<TempBean> temp_List;
                temp_List = JSON.parseArray(data.get("libinfo").toString(), TempBean.class);
                // Recomputed from each response rather than added to the previous total, so the
                // latest reply decides whether paging goes on.
                totalNum = 0;
                for (int i = 0; i < temp_List.size(); i++) {
                    totalNum += temp_List.get(i).c;
                }

                LogUtil.e("最大题数：" + totalNum);

                // Appended, not replaced, so earlier pages stay in place and the new questions
                // continue the numbering.
                exampleList.addAll(JSON.parseArray(data.get("lib").toString(), Example.class));
                // Saved before the empty check, so even an empty page updates the page number,
                // total and cached JSON that init reloads next time.
                SharedPreferencesUtil.put("page_id" + id + "_type" + type, time);
                SharedPreferencesUtil.put("page_id" + id + "_type" + type + "_total", totalNum);
                SharedPreferencesUtil.put("page_id" + id + "_type" + type + "_" + time, data.get("lib").toString());
                if (!setHaveData(exampleList.size() > 0))
                    return;
                list.clear();
                // All fragments are rebuilt from the whole accumulated list, not just the new
                // page, with indexes running 0 to size-1.
                for (int i = 0; i < exampleList.size(); i++) {
                    list.add(FragSelfExamExample.newInstance(exampleList.get(i), i, "健康管理师", key));
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The back key and the toolbar back arrow both finish through toFinish.
        toFinish();
    }

    private void toFinish() {
        finish();
    }


    @Override
    protected int getViewLayout() {
        return R.layout.act_examing;
    }
}
