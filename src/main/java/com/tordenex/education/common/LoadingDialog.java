/*
 * A blocking spinner with no title bar and a transparent window background, which ignores outside
 * taps; back still cancels it because cancelable stays at its default.
 */
package com.tordenex.education.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.tordenex.education.R;

/** A spinner with "加载中..." while something loads. */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);
        setCanceledOnTouchOutside(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
