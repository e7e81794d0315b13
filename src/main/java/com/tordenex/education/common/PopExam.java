/*
 * Builds a settings popup whose five rows each write one preference and then notify the caller.
 * mark() re-reads both preferences to recolour the rows, so the highlight follows what is stored
 * rather than what was last tapped. The dark look and the unselected colour are fixed in the
 * constructor and do not change while the popup stays open.
 */
package com.tordenex.education.common;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tordenex.education.R;
import com.tordenex.education.listener.OnItemClickListener;

import sing.util.SharedPreferencesUtil;

/**
 * Reading settings under the anchor: "日间" 0, "夜间" 1, font "小" 2, "中" 3, "大" 4. A choice is saved
 * (exam_night, exam_font_size 1..3) and reported as OnClock(data, null, data). Drawn dark when night is
 * true or night mode is on.
 */
public class PopExam {

    private final TextView[] items = new TextView[5];
    /**
     * on is the accent colour for the selected rows and off the colour for the rest; both are set
     * once here.
     */
    private final int on, off;

    public PopExam(boolean night, Activity activity, View anchor, OnItemClickListener listener) {
        View view = LayoutInflater.from(activity).inflate(R.layout.pop_exam, null, false);
        // A true night argument forces the dark look; otherwise it follows the mode stored when
        // the popup is built.
        boolean dark = night || (Boolean) SharedPreferencesUtil.get("exam_night", false);
        view.setBackgroundColor(dark ? Color.parseColor("#333333") : Color.WHITE);
        on = ContextCompat.getColor(activity, R.color.main_color);
        off = dark ? Color.WHITE : ContextCompat.getColor(activity, R.color.text_color_black);
        int[] ids = {R.id.tv_day, R.id.tv_night, R.id.tv_small, R.id.tv_middle, R.id.tv_big};
        for (int i = 0; i < ids.length; i++) {
            final int data = i;
            items[i] = view.findViewById(ids[i]);
            items[i].setOnClickListener(v -> {
                if (data < 2) {
                    SharedPreferencesUtil.put("exam_night", data == 1);
                } else {
                    // Font codes 2, 3 and 4 are stored as 1, 2 and 3, so "大" (4) saves 3, inside
                    // the 1..3 range that ActExaming.initColor accepts.
                    SharedPreferencesUtil.put("exam_font_size", data - 1);
                }
                // The preference is written first so mark() reads the new value, and the highlight
                // is updated before the listener runs.
                mark();
                listener.OnClock(data, null, data);
            });
        }
        // Sets the initial highlight from the stored values before the popup appears.
        mark();
        // Focusable and with a transparent background, so a touch outside the popup closes it.
        PopupWindow pop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pop.setOutsideTouchable(true);
        pop.showAsDropDown(anchor, 0, 0, Gravity.END);
    }

    /** The current mode and size in the accent colour. */
    private void mark() {
        boolean night = (Boolean) SharedPreferencesUtil.get("exam_night", false);
        int size = (Integer) SharedPreferencesUtil.get("exam_font_size", 1);
        for (int i = 0; i < items.length; i++) {
            // Mode rows match when "row is 1" equals night. Size rows match when index minus one
            // equals the stored size, so size 2 highlights row 3 ("中").
            boolean chosen = i < 2 ? (i == 1) == night : i - 1 == size;
            items[i].setTextColor(chosen ? on : off);
            items[i].setSelected(chosen);
        }
    }
}
