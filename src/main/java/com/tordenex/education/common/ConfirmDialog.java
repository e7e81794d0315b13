/*
 * Base for LoginDialog and for the dialog MaterialDialog builds: a dialog on dialog_confirm
 * without a window title, with its text views open to subclasses. Each button dismisses and then
 * reports to one OnWhich listener. A back-press cancel also reports 0, while touches outside do
 * nothing.
 */
package com.tordenex.education.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.tordenex.education.R;

import sing.util.ScreenUtil;

/** A centred dialog (dialog_confirm): title, message, a cancel button (which 0) and a confirm button (which 1); back = cancel. */
class ConfirmDialog extends Dialog {

    interface OnWhich {
        void onClick(Dialog dialog, int which);
    }

    final TextView tvTitle, tvMsg, tvCancel, tvConfirm;

    ConfirmDialog(Context context, String title, String msg, String cancel, String confirm, final OnWhich listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm);
        tvTitle = findViewById(R.id.tv_title);
        tvMsg = findViewById(R.id.tv_msg);
        tvCancel = findViewById(R.id.tv_cancel);
        tvConfirm = findViewById(R.id.tv_confirm);
        // A null title hides the title view; the setText(null) that follows just leaves it empty.
        if (title == null) tvTitle.setVisibility(View.GONE);
        tvTitle.setText(title);
        tvMsg.setText(msg);
        tvCancel.setText(cancel);
        tvConfirm.setText(confirm);
        tvCancel.setOnClickListener(v -> {
            // dismiss does not run the cancel listener, so a button press is reported once.
            dismiss();
            listener.onClick(this, 0);
        });
        tvConfirm.setOnClickListener(v -> {
            dismiss();
            listener.onClick(this, 1);
        });
        setCanceledOnTouchOutside(false);
        setOnCancelListener(d -> listener.onClick(this, 0));
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Four fifths of the screen width, e.g. 1080 px gives 864 px; the transparent background
        // lets the layout's own shape show.
        window.setLayout(ScreenUtil.getScreenWidth(context) * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
