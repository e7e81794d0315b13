/*
 * Lays out numbered episode buttons for one video, six square cells per row, and highlights the
 * one at the selected index. A tap reports only the position, with action 0. Margins depend on
 * whether the list runs horizontally or vertically.
 */
package com.tordenex.education.adapter;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordenex.education.R;
import com.tordenex.education.bean.VideoBean;
import com.tordenex.education.listener.OnItemClickListener;

import java.util.List;

import sing.BaseAdapter;
import sing.BaseViewHolder;
import sing.util.ScreenUtil;

public class VideoAdapter extends BaseAdapter<VideoBean.Detail> {

    private OnItemClickListener listener;

    /**
     * Index of the highlighted episode; selectVideo only changes it, so the caller must refresh
     * the list for the highlight to move.
     */
    private int pos;

    private List<VideoBean.Detail> list;
    private boolean horizontal = false;

    private int width;
    int gap;

    public VideoAdapter(Context context, int pos, List<VideoBean.Detail> list, int layoutId, OnItemClickListener listener) {
        super(context, list, layoutId);
        this.list = list;
        this.listener = listener;
        this.pos = pos;

        gap = context.getResources().getDimensionPixelSize(R.dimen.dp_15_x);

        // Six cells and seven gaps share the screen width; with 1080 px and a gap of 30 px, each
        // side is (1080 - 210) / 6 = 145 px.
        width = (ScreenUtil.getScreenWidth(context) - gap * 7) / 6;
    }

    public void setHorizontal(boolean b) {
        this.horizontal = b;
    }

    public void selectVideo(int pos) {
        this.pos = pos;
    }

    @Override
    protected void bindData(BaseViewHolder viewHolder, VideoBean.Detail detail, int position) {
        TextView textView = viewHolder.getView(R.id.tv_num);
        // The cast requires the label's parent to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
        layoutParams.height = layoutParams.width = width;
        // Horizontal rows get only a right gap; vertical rows get a top and right gap, and the
        // last row also gets a bottom gap.
        if (horizontal) {
            layoutParams.setMargins(0, 0, gap, 0);
        } else {
            if (position == list.size() - 1) {
                layoutParams.setMargins(0, gap, gap, gap);
            } else {
                layoutParams.setMargins(0, gap, gap, 0);
            }
        }

        textView.setLayoutParams(layoutParams);
        textView.setSelected(position == pos);
        // Labels are 1-based, while the click sends the 0-based position and a null bean.
        viewHolder.setText(R.id.tv_num, "" + (position + 1)).setOnChildClickListener(R.id.tv_num, v -> listener.OnClock(position, null, 0));
    }
}
