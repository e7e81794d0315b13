/*
 * A bottom sheet of three buttons: album and camera each dismiss the sheet before reporting their
 * choice, and cancel only dismisses, so the callback never hears of it.
 */
package com.tordenex.education.common;

import android.app.Activity;

import com.tordenex.education.R;

/** "相册" gives which 0, "拍照" which 1. */
public class ChooseImageDialog extends BottomDialog {

    public interface OnCallBack {
        void onClick(int which);
    }

    public ChooseImageDialog(Activity activity, OnCallBack callBack) {
        super(activity, R.layout.dialog_choose_image);
        findViewById(R.id.tv_album).setOnClickListener(v -> {
            dismiss();
            callBack.onClick(0);
        });
        findViewById(R.id.tv_camera).setOnClickListener(v -> {
            dismiss();
            callBack.onClick(1);
        });
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
    }
}
