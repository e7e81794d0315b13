/*
 * Landing fragment for mock exams with three buttons. They lead to the self-study exam list, a web
 * page for graduate entrance exams and the certificate exercises. Each button goes on only when
 * check() from the base fragment returns true.
 */
package com.tordenex.education.ui.exam;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.tordenex.education.R;
import com.tordenex.education.base.BaseFragment;
import com.tordenex.education.base.ContextHandler;
import com.tordenex.education.ui.home.ActCertExercises;
import com.tordenex.education.ui.home.ActCommonWeb;
import com.tordenex.education.util.Utils;

import sing.butterknife.OnClick;

public class FragExam extends BaseFragment {
    @Override
    protected int getViewLayout() {
        return R.layout.frag_exam;
    }

    @Override
    protected void init(View view) {
        //为状态栏调整 toolbar 高度和内边距
        ViewGroup.LayoutParams params = toolbar.getLayoutParams();
        // The toolbar grows by the status-bar height and is padded by the same amount at the top,
        // so its content keeps its original height below the status bar.
        params.height += Utils.getStatusBarHeight(getActivity());
        toolbar.setLayoutParams(params);
        toolbar.setPadding(0, Utils.getStatusBarHeight(getActivity()), 0, 0);


        _setHindBack();
        _setTitle("模拟考试");
        toolbar.findViewById(R.id.iv_right).setVisibility(View.GONE);

    }

    @OnClick(R.id.btn_self_exam)
    public void selfExam() {
        if (!check()) return;
        ContextHandler.toActivity(ActSelfExamList.class);
    }

    @OnClick(R.id.btn_graduate_exam)
    public void graduateExam() {
        if (!check()) return;

        Bundle bundle = new Bundle();
        // The page title goes under "intent_value_a" and the address under "intent_value_b", the
        // same keys advert() in FragExamNew uses.
        bundle.putString("intent_value_a", "考研");
        bundle.putString("intent_value_b", "http://www.edu-site.example/keju/ask.html");

        ContextHandler.toActivity(ActCommonWeb.class, bundle);
    }

    @OnClick(R.id.btn_certificate)
    public void certificate() {
        if (!check()) return;
        ContextHandler.toActivity(ActCertExercises.class);
    }



}
