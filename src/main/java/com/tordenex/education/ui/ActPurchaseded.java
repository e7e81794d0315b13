/*
 * Shows the purchased-content screen with a fixed title and a fixed course name in the title_buy
 * view.
 */
package com.tordenex.education.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.tordenex.education.R;
import com.tordenex.education.base.BaseActivity;

public class ActPurchaseded extends BaseActivity {

    @Override
    protected void init(Bundle savedInstanceState) {
        _setTitle("已购内容");
        ((TextView) findViewById(R.id.title_buy)).setText("健康管理师资格证-健康管理师");
    }

    @Override
    protected int getViewLayout() {
        return R.layout.yes_buy_item;
    }
}
