/*
 * Bottom sheet that reuses dialog_list. Its title carries the episode count, and its list becomes
 * a grid driven by VideoAdapter with the row_dialog_video rows.
 */
package com.tordenex.education.common;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.tordenex.education.R;
import com.tordenex.education.adapter.VideoAdapter;
import com.tordenex.education.bean.VideoBean;

import java.util.List;

/** The episode grid ("选集"); the playing one is selected; a tap closes it and reports the episode. */
public class VideoBottomDialog extends BottomDialog {

    public interface OnCallBack {
        void onChoose(int position);
    }

    public VideoBottomDialog(Activity activity, int selected, List<VideoBean.Detail> list, OnCallBack callBack) {
        super(activity, R.layout.dialog_list);
        ((TextView) findViewById(R.id.tv_title)).setText("选集（共" + list.size() + "集）");
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        // Six episodes per row.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 6));
        // Only the position is forwarded, and the sheet is dismissed before onChoose runs.
        recyclerView.setAdapter(new VideoAdapter(activity, selected, list, R.layout.row_dialog_video, (position, item, type) -> {
            dismiss();
            callBack.onChoose(position);
        }));
    }
}
