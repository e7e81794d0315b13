/*
 * Fixed texts on ConfirmDialog; only confirm acts, starting ActLogin through ContextHandler from
 * the top live activity, while cancel or back just close.
 */
package com.tordenex.education.common;

import android.content.Context;

import com.tordenex.education.base.ContextHandler;
import com.tordenex.education.ui.login.ActLogin;

/** Not logged in: "去登录" opens ActLogin. */
public class LoginDialog extends ConfirmDialog {

    public LoginDialog(Context context) {
        super(context, "提示", "您还没有登录，请先登录", "取消", "去登录", (d, which) -> {
            if (which == 1) ContextHandler.toActivity(ActLogin.class);
        });
    }
}
