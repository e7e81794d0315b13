/*
 * Runs a mock exam as a ViewPager of FragSelfExamExample pages, one per Example passed in the
 * extras. Each page saves its answer in SharedPreferences under key + "_" + question id. This
 * activity reads the same entries to mark the answer card, count unanswered questions and build
 * the submission. Reading settings go from PopExam through changePage into the static size and
 * colour fields, and a "mode_size_change1" broadcast then makes each open page restyle from them.
 * After a successful submit it opens ActConfirmOrder or ActExamGrades and finishes.
 */
package com.tordenex.education.ui.exam;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tordenex.education.R;
import com.tordenex.education.adapter.MyFragmentPageAdapter;
import com.tordenex.education.base.BaseActivity;
import com.tordenex.education.base.ContextHandler;
import com.tordenex.education.bean.Example;
import com.tordenex.education.bean.MyCertBean;
import com.tordenex.education.bean.MyStudyBean;
import com.tordenex.education.bean.ParmsBean;
import com.tordenex.education.common.MaterialDialog;
import com.tordenex.education.common.PopExam;
import com.tordenex.education.ui.library.FragSelfExamExample;
import com.tordenex.http.RequestCallBack;
import com.tordenex.http.RequestUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import sing.BaseAdapter;
import sing.BaseViewHolder;
import sing.butterknife.BindView;
import sing.butterknife.OnClick;
import sing.util.SharedPreferencesUtil;
import sing.util.ToastUtil;

/**
 * 模拟考试：f 1 自考，3/4 资格证
 */
public class ActExaming extends BaseActivity {
    /**
     * 答题页的字号(px)、输入框背景与日间/夜间颜色，由 PopExam 的选择设置
     */
    public static int ts12, ts16, editTextBg, textColor, bgColor, white = 0xFFFFFFFF, black = 0xFF222222;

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

    /**
     * init finds this view by position, so it must stay the first child of the layout's root view.
     */
    private View statusBar;
    private List<Fragment> list = new ArrayList<>();
    private List<Example> exampleList;
    /**
     * A price above zero sends a submitted exam to ActConfirmOrder instead of ActExamGrades.
     */
    private double price;
    private long score;
    private int examid;
    private int type;
    private String name;
    /**
     * This prefix is shared with the pages: the stored answers live under it, and so does the
     * pages' answered count.
     */
    private String key;

    @Override
    protected int getViewLayout() {
        return R.layout.act_examing;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
        // The first child of content is this activity's layout root, and that root's first child
        // is taken as the status bar view.
        statusBar = ((ViewGroup) content.getChildAt(0)).getChildAt(0);

        Bundle bundle = getIntent().getExtras();
        price = bundle.getDouble("intent_value_a");
        score = bundle.getLong("intent_value_b");
        examid = bundle.getInt("intent_value_c");
        Serializable bean = bundle.getSerializable("intent_value_d");
        // Any extra that is not a MyStudyBean is cast to MyCertBean.SubjectsBean; either one only
        // supplies the title name.
        name = bean instanceof MyStudyBean ? ((MyStudyBean) bean).name : ((MyCertBean.SubjectsBean) bean).name;
        // A null or empty list builds no pages below.
        exampleList = (List<Example>) bundle.getSerializable("intent_value_e");
        type = bundle.getInt("intent_value_f");
        // Only type 1 gets "type1,"; types 3 and 4 both get "type3,". For example, examid 7 with
        // type 4 gives "type3,7", so its answers are stored under "type3,7_<question id>".
        key = (type == 1 ? "type1," : "type3,") + examid;

        _setTitle(name);
        // The popup's third callback argument is the choice code 0..4 that changePage takes.
        _setRight(R.drawable.select_setting, v -> new PopExam(false, this, toolbar, (pos, item, data) -> changePage(data)));
        setStatue(noData, viewPager);
        // Runs before the pages are created, so the static fields they style from are set first.
        initColor();

        // Pages are built only when there are questions; the pager adapter is still set when the
        // list is empty.
        if (setHaveData(exampleList != null && exampleList.size() > 0)) {
            for (int i = 0; i < exampleList.size(); i++) {
                list.add(FragSelfExamExample.newInstance(exampleList.get(i), i, name, key));
            }
        }
        viewPager.setAdapter(new MyFragmentPageAdapter(getSupportFragmentManager(), list));
    }

    private void initColor() {
        int size = (Integer) SharedPreferencesUtil.get("exam_font_size", 1);
        // A stored size outside 1..3 is skipped, which leaves ts12 and ts16 at whatever values
        // they last held.
        if (size >= 1 && size <= 3) {
            setSize(size);
        }
        setNight((Boolean) SharedPreferencesUtil.get("exam_night", false));
    }

    /**
     * PopExam：0 日间，1 夜间，2-4 字号小、中、大
     */
    private void changePage(int data) {
        if (data < 2) {
            setNight(data == 1);
        } else {
            // Codes 2 to 4 become sizes 1 to 3.
            setSize(data - 1);
        }
        // The static fields are updated before the broadcast, so each page's receiver restyles
        // with the new values.
        Intent intent = new Intent("mode_size_change1");
        intent.putExtra("data", data);
        sendBroadcast(intent);
    }

    private void setSize(int size) {
        int[] dimens = {R.dimen.font_size_12, R.dimen.font_size_14, R.dimen.font_size_16, R.dimen.font_size_18, R.dimen.font_size_20};
        // ts16 is always two steps above ts12. Size 1 takes font_size_12 and font_size_16, size 2
        // takes 14 and 18, and size 3 takes 16 and 20. A size outside 1..3 falls outside the
        // array.
        ts12 = getResources().getDimensionPixelSize(dimens[size - 1]);
        ts16 = getResources().getDimensionPixelSize(dimens[size + 1]);
    }

    private void setNight(boolean night) {
        int mainColor = ContextCompat.getColor(this, R.color.main_color);
        // editTextBg holds a drawable resource id, not a colour; the pages pass it to
        // setBackgroundResource.
        editTextBg = night ? R.drawable.select_black_border_0dx_empty : R.drawable.select_white_border_0dx_empty;
        textColor = night ? white : black;
        bgColor = night ? black : white;
        llParent.setBackgroundColor(bgColor);
        toolbar.setBackgroundColor(night ? black : mainColor);
        statusBar.setBackgroundColor(night ? black : mainColor);
        // The four bottom buttons follow night mode only through their selected state.
        tvLeftTopic.setSelected(night);
        tvAnswerCard.setSelected(night);
        tvHandOver.setSelected(night);
        tvRightTopic.setSelected(night);
    }

    private String myAnswer(Example example) {
        // An empty string means unanswered; the pages write these entries under the same key.
        return (String) SharedPreferencesUtil.get(key + "_" + example.id, "");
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
        // The last page is at list.size() - 1.
        if (viewPager.getCurrentItem() == list.size() - 1) {
            ToastUtil.showShort("没有下一题");
        } else {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        }
    }

    /**
     * 答题卡：已答的题标出，点题号跳到该题
     */
    @OnClick(R.id.tv_answer_card)
    public void answerCard() {
        // No card is shown when there are no pages.
        if (list.isEmpty()) return;
        int mainColor = ContextCompat.getColor(this, R.color.main_color);
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 5));
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle("答题卡").setView(recyclerView).create();
        recyclerView.setAdapter(new BaseAdapter<Example>(this, exampleList, R.layout.row_answer_card) {
            @Override
            protected void bindData(BaseViewHolder holder, Example example, int position) {
                // Read from preferences at bind time, so the card shows the answers saved when it
                // opens.
                boolean done = !TextUtils.isEmpty(myAnswer(example));
                TextView tv = holder.getView(R.id.tv);
                tv.setSelected(done);
                tv.setBackgroundColor(done ? mainColor : 0xFFEEEEEE);
                tv.setTextColor(done ? white : black);
                // The number shown is 1-based, while the jump uses the 0-based position.
                holder.setText(R.id.tv, String.valueOf(position + 1)).setOnItemClickListener(v -> {
                    dialog.dismiss();
                    viewPager.setCurrentItem(position);
                });
            }
        });
        dialog.show();
    }

    @OnClick(R.id.tv_hand_over)
    public void handOver() {
        if (list.isEmpty()) return;
        // Counts questions with no stored answer. For example, 10 questions with 3 saved give
        // "还有7题未作答，确定交卷吗？".
        int left = 0;
        for (Example example : exampleList) {
            if (TextUtils.isEmpty(myAnswer(example))) left++;
        }
        new MaterialDialog.Builder(this, getSupportFragmentManager())
                .setTitle("提示")
                .setMsg(left > 0 ? "还有" + left + "题未作答，确定交卷吗？" : "确定交卷吗？")
                .setOnButtonClickListener((dialog, which) -> {
                    // Only button index 1 submits; any other choice does nothing here.
                    if (which == 1) submit();
                })
                .create()
                .show();
    }

    private void submit() {
        // Every question is sent, unanswered ones with an empty myanswer, as an array such as
        // [{"id":5,"myanswer":"AC"}].
        JSONArray answers = new JSONArray();
        for (Example example : exampleList) {
            JSONObject item = new JSONObject();
            item.put("id", example.id);
            item.put("myanswer", myAnswer(example));
            answers.add(item);
        }
        String token = (String) SharedPreferencesUtil.get("token", "");
        new RequestUtils(this, null)
                .tag(TAG)
                .parms(new ParmsBean("token", token))
                .parms(new ParmsBean("examid", examid))
                .parms(new ParmsBean("answer", answers.toJSONString()))
                .url(type == 1 ? "https://203.0.113.10/?service=Exam.PutMystudyExamS" : "https://203.0.113.10/?service=Exam.PutCertExamS")
                .setCallBack(false, new RequestCallBack() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        Bundle bundle = new Bundle();
                        // A paid exam goes to ordering with type 1 or 4. A free one opens the
                        // grades with type 1 or 3, which ActExamGrades maps to its self-study or
                        // certificate endpoint.
                        if (price > 0) {
                            bundle.putDouble("intent_value_a", price);
                            bundle.putLong("intent_value_b", score);
                            bundle.putInt("intent_value_c", examid);
                            bundle.putString("intent_value_d", name);
                            bundle.putInt("intent_value_f", type == 1 ? 1 : 4);
                            ContextHandler.toActivity(ActConfirmOrder.class, 1000, bundle);
                        } else {
                            bundle.putString("intent_value_a", name);
                            bundle.putInt("intent_value_b", examid);
                            bundle.putInt("intent_value_c", type == 1 ? 1 : 3);
                            ContextHandler.toActivity(ActExamGrades.class, bundle);
                        }
                        // The exam screen closes as soon as the next screen is started, and
                        // RESULT_OK goes to this activity's own caller.
                        setResult(RESULT_OK);
                        finish();
                    }
                });
    }
}
