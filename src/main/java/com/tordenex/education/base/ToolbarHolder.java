/*
 * Finds the six views of base_toolbar once and hides the toolbar, so a screen that never
 * configures it shows none. title, rightText and rightIcon reveal it through shown(). rightText
 * and rightIcon each leave only their own right-side view visible, while hideRight clears both
 * without revealing the toolbar.
 */
package com.tordenex.education.base;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordenex.education.R;

/** The views of base_toolbar and the _set* helpers that BaseActivity and BaseFragment share. */
class ToolbarHolder {
    final Toolbar toolbar;
    final ImageView ivBack, ivTitle, ivRight;
    final TextView tvBack, tvTitle, tvRight;

    ToolbarHolder(Toolbar toolbar) {
        this.toolbar = toolbar;
        ivBack = toolbar.findViewById(R.id.iv_back);
        tvBack = toolbar.findViewById(R.id.tv_back);
        tvTitle = toolbar.findViewById(R.id.tv_title);
        ivTitle = toolbar.findViewById(R.id.iv_title);
        ivRight = toolbar.findViewById(R.id.iv_right);
        tvRight = toolbar.findViewById(R.id.tv_right);
        toolbar.setVisibility(View.GONE);
    }

    /** The toolbar shows from the first _set* call on. */
    ToolbarHolder shown() {
        toolbar.setVisibility(View.VISIBLE);
        return this;
    }

    void title(String title) {
        shown().tvTitle.setText(title);
    }

    void rightText(String text) {
        shown().tvRight.setText(text);
        tvRight.setVisibility(View.VISIBLE);
        ivRight.setVisibility(View.GONE);
    }

    void rightIcon(int res, View.OnClickListener l) {
        shown().ivRight.setImageResource(res);
        ivRight.setVisibility(View.VISIBLE);
        tvRight.setVisibility(View.GONE);
        // The listener goes on the icon; any listener set earlier on tvRight stays, but that view
        // is now gone.
        ivRight.setOnClickListener(l);
    }

    void hideRight() {
        tvRight.setVisibility(View.GONE);
        ivRight.setVisibility(View.GONE);
    }
}
