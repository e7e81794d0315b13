/*
 * Base for the choice dialogs here: applies the bottom_dialog style and the given layout, then
 * pins the window to the bottom edge at full width and content height.
 */
package com.tordenex.education.common;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.tordenex.education.R;

/** A full-width dialog at the bottom of the screen. */
class BottomDialog extends Dialog {

    BottomDialog(Context context, int layout) {
        super(context, R.style.bottom_dialog);
        setContentView(layout);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
