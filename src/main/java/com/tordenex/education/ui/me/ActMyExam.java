/*
 * One screen serves three kinds of exam, selected by intent_value_a (1 self-study, 2 graduate, 3
 * certificate, default 1). The type sets the title and decides where the library button leads:
 * self-study and certificate open their exercise screens, and any other type opens ActEmpty with a
 * title and a no-data message.
 */
package com.tordenex.education.ui.me;

import android.os.Bundle;

import com.tordenex.education.R;
import com.tordenex.education.base.BaseActivity;
import com.tordenex.education.base.ContextHandler;
import com.tordenex.education.ui.ActEmpty;
import com.tordenex.education.ui.home.ActCertExercises;
import com.tordenex.education.ui.home.ActSelfExamExercises;

import sing.butterknife.OnClick;

/**
 * 我的自考
 * 我的考研
 * 我的资格证
 */

public class ActMyExam extends BaseActivity {
    public final static int TYPE_SELF = 1;
    public final static int TYPE_GRADUATE = 2;
    public final static int TYPE_CERTIFICATE = 3;

    private int type = TYPE_SELF;
    @Override
    protected int getViewLayout() {
        return R.layout.act_my_exam;
    }

    @Override
    protected void init(Bundle savedInstanceState) {

        // If the value is outside 1 to 3, no title is set, and the library button falls through to
        // the empty screen.
        type = getIntent().getExtras().getInt("intent_value_a", 1);

        if (type == TYPE_SELF) {
            _setTitle("我的自考");
        } else if (type == TYPE_GRADUATE) {
            _setTitle("我的考研");
        } else if (type == TYPE_CERTIFICATE) {
            _setTitle("我的资格证");
        }
    }

    @OnClick(R.id.tv_my_library)
    public void myLibrary() {

        if (type == TYPE_SELF) {
            ContextHandler.toActivity(ActSelfExamExercises.class);
        } else if (type == TYPE_CERTIFICATE) {
            ContextHandler.toActivity(ActCertExercises.class);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("intent_value_a", "我的题库");
            bundle.putString("intent_value_b", "暂无数据");
            ContextHandler.toActivity(ActEmpty.class, bundle);
        }
    }
}
