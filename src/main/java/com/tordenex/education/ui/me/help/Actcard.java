/*
 * Shows a screen titled 账号问题 with the actcard_item layout and no further behaviour.
 */
package com.tordenex.education.ui.me.help;

import android.os.Bundle;

import com.tordenex.education.R;
import com.tordenex.education.base.BaseActivity;

public class Actcard extends BaseActivity {
    @Override
    protected void init(Bundle savedInstanceState) {
    _setTitle("账号问题");
    }

    @Override
    protected int getViewLayout() {
        return R.layout.actcard_item;
    }
}
