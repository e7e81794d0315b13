/*
 * The Builder writes straight into one MaterialDialog instance, and create returns that same
 * instance. show adds it under the tag MaterialDialog to the FragmentManager given to the Builder.
 * onCreateDialog builds a ConfirmDialog from the stored texts, and its buttons and cancels all
 * reach the listener through click.
 */
package com.tordenex.education.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

/** Title, message, "取消" (which 0) and "确定" (which 1): new MaterialDialog.Builder(ctx, fm)...create().show(). */
public class MaterialDialog extends DialogFragment {

    public interface OnButtonClickListener {
        void onClick(MaterialDialog dialog, int which);
    }

    private String title, msg;
    private OnButtonClickListener listener;
    private FragmentManager fragmentManager;

    public static class Builder {
        private final MaterialDialog dialog = new MaterialDialog();

        public Builder(Context context, FragmentManager fragmentManager) {
            dialog.fragmentManager = fragmentManager;
        }

        public Builder setTitle(String title) {
            dialog.title = title;
            return this;
        }

        public Builder setMsg(String msg) {
            dialog.msg = msg;
            return this;
        }

        public Builder setOnButtonClickListener(OnButtonClickListener listener) {
            dialog.listener = listener;
            return this;
        }

        public MaterialDialog create() {
            return dialog;
        }
    }

    public void show() {
        show(fragmentManager, "MaterialDialog");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // DialogFragment sets its own cancel listener on the returned dialog, replacing
        // ConfirmDialog's, so a back press reaches onCancel below rather than the lambda.
        return new ConfirmDialog(getActivity(), title, msg, "取消", "确定", (d, which) -> click(which));
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // A cancel is reported as 0, the same as the cancel button.
        click(0);
    }

    private void click(int which) {
        // With no listener set, a button press only dismisses.
        if (listener != null) listener.onClick(this, which);
    }
}
