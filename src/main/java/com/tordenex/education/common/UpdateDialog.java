package com.tordenex.education.common;

import android.content.Context;
import android.view.View;

import com.tordenex.education.listener.OnItemClickListener;

/** Shows itself: the update notes, "立即更新" (which 0) and, unless forced, "取消" (which 1). The caller dismisses it. */
public class UpdateDialog extends ConfirmDialog {

    public UpdateDialog(Context context, String msg, boolean force, OnItemClickListener listener) {
        super(context, "发现新版本", msg, "取消", "立即更新", (d, which) -> listener.OnClock(0, d, which == 1 ? 0 : 1));
        if (force) tvCancel.setVisibility(View.GONE);
        setCancelable(!force);
        show();
    }
}
