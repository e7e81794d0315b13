package com.tordenex.education.common;

import android.content.Context;

/** Asks for the missing profile: "去完善" gives which 0, "取消" which 1. */
public class PerfectInfoDialog extends ConfirmDialog {

    public interface OnCallBack {
        void onClick(int which);
    }

    public PerfectInfoDialog(Context context, String msg, OnCallBack callBack) {
        super(context, "提示", msg, "取消", "去完善", (d, which) -> callBack.onClick(which == 1 ? 0 : 1));
    }
}
