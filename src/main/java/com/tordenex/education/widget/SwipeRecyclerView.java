package com.tordenex.education.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/** The upload grid; drag and tap come from the screen's ItemTouchHelper and OnRecyclerItemClickListener. */
public class SwipeRecyclerView extends RecyclerView {
    public SwipeRecyclerView(Context context) {
        super(context);
    }

    public SwipeRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
