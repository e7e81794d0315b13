/*
 * Shows one question and records the user's answer. Options are built as lettered rows, and a tap
 * answers at once, except in two cases. For etype 2, taps toggle letters in choosing until tv_sure
 * confirms them. For etype 4, tv_sure takes the text typed into etFill. answer() saves the value
 * and restyles the page. style() applies ActExaming's static sizes and colours, and it runs again
 * whenever the "mode_size_change1" broadcast arrives.
 */
package com.tordenex.education.ui.library;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordenex.education.R;
import com.tordenex.education.base.BaseFragment;
import com.tordenex.education.bean.Example;
import com.tordenex.education.ui.exam.ActExaming;
import com.tordenex.education.util.Utils;

import java.util.Arrays;

import sing.butterknife.BindView;
import sing.butterknife.OnClick;
import sing.util.SharedPreferencesUtil;
import sing.util.ToastUtil;

/**
 * 一道题：作答后显示答案与解析；progressKey 不为空时保存作答（progressKey + "_" + 题目id）和已答题数（progressKey）
 */
public class FragSelfExamExample extends BaseFragment {
    /**
     * Indexed by etype 1..4; index 0 is a placeholder, and other etype values show no type label.
     */
    private static final String[] TYPES = {"", "单选题", "多选题", "判断题", "填空题"};

    @BindView(R.id.ll_parent)
    LinearLayout llParent;
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.tv_question)
    TextView tvQuestion;
    @BindView(R.id.ll_option)
    LinearLayout llOption;
    @BindView(R.id.et_fill)
    EditText etFill;
    @BindView(R.id.tv_sure)
    TextView tvSure;
    @BindView(R.id.tv_result)
    TextView tvResult;
    @BindView(R.id.tv_analysis)
    TextView tvAnalysis;

    private Example example;
    private String key;
    private String myAnswer = "";   //已提交的答案
    private String choosing = "";   //多选题未确定的选项

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            style();
        }
    };

    /**
     * index is 0-based and is shown 1-based. A missing or empty progressKey turns saving off.
     */
    public static FragSelfExamExample newInstance(Example example, int index, String title, String progressKey) {
        FragSelfExamExample fragment = new FragSelfExamExample();
        Bundle bundle = new Bundle();
        bundle.putSerializable("intent_value_a", example);
        bundle.putInt("intent_value_b", index);
        bundle.putString("intent_value_c", title);
        bundle.putString("intent_value_d", progressKey);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getViewLayout() {
        return R.layout.frag_self_exam_example;
    }

    @Override
    protected void init(View view) {
        Bundle bundle = getArguments();
        example = (Example) bundle.getSerializable("intent_value_a");
        key = bundle.getString("intent_value_d", "");
        // For example, the title "数学" with etype 2 shows "数学  多选题".
        tvType.setText(bundle.getString("intent_value_c", "") + "  " + (example.etype > 0 && example.etype < 5 ? TYPES[example.etype] : ""));
        tvQuestion.setText((bundle.getInt("intent_value_b") + 1) + ". " + example.question);

        if (!TextUtils.isEmpty(key)) {
            // A saved answer is restored, so a page that is built again shows as answered.
            myAnswer = (String) SharedPreferencesUtil.get(key + "_" + example.id, "");
        }
        // The pending selection starts from the saved answer, so chosen options appear highlighted
        // again.
        choosing = myAnswer;
        if (example.etype == 4) {
            etFill.setVisibility(View.VISIBLE);
            etFill.setText(myAnswer);
        } else if (example.options != null) {
            // Option rows are built only for non-fill questions. Each row captures its own letter,
            // with A for index 0.
            int padding = getResources().getDimensionPixelSize(R.dimen.dp_10_x);
            for (int i = 0; i < example.options.size(); i++) {
                String letter = String.valueOf((char) ('A' + i));
                TextView tv = new TextView(mActivity);
                tv.setPadding(0, padding, 0, padding);
                tv.setText(letter + ". " + example.options.get(i));
                tv.setOnClickListener(v -> choose(letter));
                llOption.addView(tv);
            }
        }
        // The confirm button appears only for multiple-choice and fill-in questions; other types
        // answer on tap.
        tvSure.setVisibility(example.etype == 2 || example.etype == 4 ? View.VISIBLE : View.GONE);

        // Registered here and unregistered in onDestroyView. The two calls must stay paired: a
        // missing unregister leaks the receiver, and a second unregister throws.
        mActivity.registerReceiver(receiver, new IntentFilter("mode_size_change1"));
        style();
    }

    private void choose(String letter) {
        if (example.etype == 2) {
            // Toggles one letter: from "AC", tapping A gives "C" and tapping B gives "ACB". sure()
            // fixes the order later.
            choosing = choosing.contains(letter) ? choosing.replace(letter, "") : choosing + letter;
            style();
        } else {
            answer(letter);
        }
    }

    @OnClick(R.id.tv_sure)
    public void sure() {
        String value;
        if (example.etype == 4) {
            value = Utils.getString(etFill);
        } else {
            // The letters are sorted so the saved answer has a fixed order, for example "CB"
            // becomes "BC".
            char[] letters = choosing.toCharArray();
            Arrays.sort(letters);
            value = new String(letters);
        }
        // An empty choice or empty text stops here with a toast and saves nothing.
        if (TextUtils.isEmpty(value)) {
            ToastUtil.showShort("请先作答");
            return;
        }
        answer(value);
    }

    private void answer(String value) {
        if (!TextUtils.isEmpty(key)) {
            String answerKey = key + "_" + example.id;
            // The answered count under key grows only when this question had no saved answer, for
            // example from 4 to 5, so changing an answer does not count twice.
            if (TextUtils.isEmpty((String) SharedPreferencesUtil.get(answerKey, ""))) {
                SharedPreferencesUtil.put(key, (Integer) SharedPreferencesUtil.get(key, 0) + 1);
            }
            SharedPreferencesUtil.put(answerKey, value);
        }
        // Without a key nothing is saved, and the answer lives only in these fields for this page
        // instance.
        myAnswer = value;
        choosing = value;
        style();
    }

    /**
     * 按 ActExaming 的字号与日间/夜间颜色显示
     */
    private void style() {
        int px = TypedValue.COMPLEX_UNIT_PX;
        int mainColor = ContextCompat.getColor(mActivity, R.color.main_color);
        // These are the values ActExaming last set; before it sets them, the static ints are zero.
        llParent.setBackgroundColor(ActExaming.bgColor);
        for (TextView tv : new TextView[]{tvType, tvResult, tvAnalysis}) {
            tv.setTextSize(px, ActExaming.ts12);
            tv.setTextColor(ActExaming.textColor);
        }
        for (TextView tv : new TextView[]{tvQuestion, etFill, tvSure}) {
            tv.setTextSize(px, ActExaming.ts16);
            tv.setTextColor(ActExaming.textColor);
        }
        // Set after the loop, so the confirm button keeps the accent colour instead of textColor.
        tvSure.setTextColor(mainColor);
        etFill.setBackgroundResource(ActExaming.editTextBg);
        for (int i = 0; i < llOption.getChildCount(); i++) {
            TextView tv = (TextView) llOption.getChildAt(i);
            // Row i is highlighted when its letter is in choosing, so a multiple-choice question
            // can mark several rows.
            boolean chosen = choosing.contains(String.valueOf((char) ('A' + i)));
            tv.setSelected(chosen);
            tv.setTextSize(px, ActExaming.ts16);
            tv.setTextColor(chosen ? mainColor : ActExaming.textColor);
        }

        // The answer and analysis appear once the question is answered, or straight away when
        // saving is off. A question with no answer text never shows them.
        boolean show = !TextUtils.isEmpty(example.answer) && (TextUtils.isEmpty(key) || !TextUtils.isEmpty(myAnswer));
        tvResult.setVisibility(show ? View.VISIBLE : View.GONE);
        tvAnalysis.setVisibility(show ? View.VISIBLE : View.GONE);
        // The user's answer is added only when one exists, as in "正确答案：B    你的答案：C".
        tvResult.setText("正确答案：" + example.answer + (TextUtils.isEmpty(myAnswer) ? "" : "    你的答案：" + myAnswer));
        tvAnalysis.setText("解析：" + (TextUtils.isEmpty(example.analysis) ? "暂无" : example.analysis));
    }

    @Override
    public void onDestroyView() {
        mActivity.unregisterReceiver(receiver);
        super.onDestroyView();
    }
}
