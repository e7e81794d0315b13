/*
 * assistActivity keeps no reference; the instance lives on as the global-layout listener of the
 * content view's first child. On each layout pass, resize compares the bottom of the visible
 * window frame with the last value seen and, only when it changed, sets that child's height.
 */
package com.tordenex.education.common;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** Shrinks the screen to the part the soft keyboard leaves visible (adjustResize does not work under a see-through status bar). */
public class AndroidBug5497Workaround {

    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private final View child;
    private int usableBefore;

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        // Needs setContentView to have run first, otherwise there is no child to watch.
        child = content.getChildAt(0);
        child.getViewTreeObserver().addOnGlobalLayoutListener(this::resize);
    }

    private void resize() {
        Rect r = new Rect();
        child.getWindowVisibleDisplayFrame(r);
        int usable = r.bottom;
        // Repeat passes with the same bottom stop here; otherwise each requestLayout would trigger
        // the listener again.
        if (usable == usableBefore) return;
        usableBefore = usable;
        int full = child.getRootView().getHeight();
        ViewGroup.LayoutParams params = child.getLayoutParams();
        // More than a quarter of the root covered means the keyboard is up and the child is cut to
        // the visible bottom; e.g. full 1920, usable 1100: 820 > 480, so height 1100. Otherwise it
        // fills again.
        params.height = full - usable > full / 4 ? usable : ViewGroup.LayoutParams.MATCH_PARENT;
        child.requestLayout();
    }
}
