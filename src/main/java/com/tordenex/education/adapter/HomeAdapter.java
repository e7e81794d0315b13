/*
 * Binds each Home1Bean to a grid or list cell showing its text, background and icon, and reports a
 * tap on the cell to the supplied listener.
 */
package com.tordenex.education.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.tordenex.education.R;
import com.tordenex.education.bean.Home1Bean;
import com.tordenex.education.listener.OnItemClickListener;

import java.util.List;

import sing.BaseAdapter;
import sing.BaseViewHolder;

public class HomeAdapter extends BaseAdapter<Home1Bean> {

    private OnItemClickListener listener;

    public HomeAdapter(Context context, List<Home1Bean> list, int layoutId, OnItemClickListener listener) {
        super(context, list, layoutId);
        this.listener = listener;
    }

    @Override
    protected void bindData(BaseViewHolder viewHolder, Home1Bean homeBean, int position) {
        // A tap sends the position, the bean and action 0; the listener must not be null, or the
        // click throws.
        viewHolder.setText(R.id.tv_text, homeBean.text).setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.OnClock(position, homeBean, 0);
            }
        });
        ImageView imageView = viewHolder.getView(R.id.iv_icon);
        // Both values are resource ids taken from the bean: the background is drawn behind the
        // icon image.
        imageView.setBackgroundResource(homeBean.bg);
        imageView.setImageResource(homeBean.icon);
    }


}
