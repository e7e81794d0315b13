/*
 * Binds LivingBean.ListBean rows for a live-class list and sorts each row into a state by
 * comparing its play_time with the current time. Past and future items are labelled at once. An
 * item on the current day triggers a stream status query on a background thread, and the result is
 * posted back to the label, with a date check as fallback. Each state sets a different click
 * action code for the listener: 0 past replay, 1 not started, 2 live, and 3 replay found after the
 * query.
 */
package com.tordenex.education.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.tordenex.education.R;
import com.tordenex.education.bean.LivingBean;
import com.tordenex.education.listener.OnItemClickListener;
import com.tordenex.education.util.Utils;
import com.tordenex.education.util.live.Client;
import com.tordenex.education.util.live.Config;
import com.tordenex.education.util.live.Hub;
import com.tordenex.education.util.live.PiliException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

import sing.BaseAdapter;
import sing.BaseViewHolder;
import sing.util.DateUtil;

public class LivingAdapter extends BaseAdapter<LivingBean.ListBean> {

    private OnItemClickListener listener;
    private Context context;

    /**
     * Set only through setData and shared by every row; setData must run before a row with
     * interval 0 is bound.
     */
    private String streamName;
    private String namespace;

    public LivingAdapter(Context context, List<LivingBean.ListBean> list, int layoutId, OnItemClickListener listener) {
        super(context, list, layoutId);
        this.listener = listener;
        this.context = context;
    }

    @Override
    protected void bindData(BaseViewHolder viewHolder, LivingBean.ListBean livingBean, int position) {
        viewHolder.setText(R.id.tv_title, livingBean.vname).setText(R.id.tv_time, "(" + livingBean.play_time + ")");
        TextView tv_live = viewHolder.getView(R.id.iv_type);
        // The bean is kept as the label's tag so that the background result can check the recycled
        // row still shows this bean.
        tv_live.setTag(livingBean);
        // Only the sign of the interval is used: negative, positive and zero pick the three
        // branches below.
        int type = Utils.getIntervalDays(livingBean.play_time, DateUtil.getCurrentTime());
        if (type < 0) {//times<0 回播
            tv_live.setText("[回播]");
            tv_live.setTextColor(ContextCompat.getColor(context, R.color.text_color_gray));
            viewHolder.setOnItemClickListener(v -> listener.OnClock(position, livingBean, 0));
        } else {
            if (type > 0) {//times>0未开始
                viewHolder.setOnItemClickListener(v -> listener.OnClock(position, livingBean, 1));
                tv_live.setText("[未开始]");
                tv_live.setTextColor(ContextCompat.getColor(context, R.color.text_color_black));
            } else {//times=0没找到流名，不能使用此方法 取流是否在线才行
                // Static host setting, written before the client is built so the hub uses it.
                Config.APIHost = "pili.qiniuapi.com";
                // Uses the namespace and stream name from setData, shared by every row, and
                // queries the live status on each bind, off the main thread; the answer labels the
                // row if it still shows this item.
                Hub hub = new Client("YOUR_QINIU_ACCESS_KEY", "YOUR_QINIU_SECRET_KEY").newHub(namespace);
                // The label stays blank until the status answer arrives; until then a tap sends
                // action 1.
                tv_live.setText("");
                viewHolder.setOnItemClickListener(v -> listener.OnClock(position, livingBean, 1));
                new Thread(() -> {
                    // State 0 remains for any error code other than the two handled, and it then
                    // falls through to the time check below.
                    int state = 0;
                    try {
                        hub.get(streamName).liveStatus();
                        state = 1;
                    } catch (PiliException e) {
                        if (e.code() == 612) {
                            //流不存在
                            state = 2;
                        } else if (e.code() == 619) {
                            //流未开始
                            state = 3;
                        }
                    }
                    final int live = state;
                    tv_live.post(() -> {
                        // Compared by reference: if the row was rebound to another bean meanwhile,
                        // the stale answer is dropped.
                        if (tv_live.getTag() != livingBean) return;
                        if (live == 1) {//直播
                            tv_live.setText("[直播]");
                            viewHolder.setOnItemClickListener(v -> listener.OnClock(position, livingBean, 2));
                            tv_live.setTextColor(ContextCompat.getColor(context, R.color.main_color_red));
                        } else {
                            // A millisecond difference (now minus play time);
                            // positive means the start time has passed.
                            long yuEDays = getIntervalMillis(DateUtil.getCurrentTime(), livingBean.play_time);
                            // Zero, which includes a parse failure, counts as not started.
                            if (yuEDays > 0) {//回播
                                tv_live.setText("[回播]");
                                tv_live.setTextColor(ContextCompat.getColor(context, R.color.text_color_gray));
                                viewHolder.setOnItemClickListener(v -> listener.OnClock(position, livingBean, 3));
                            } else {//没有回播
                                tv_live.setText("[未开始]");
                                tv_live.setTextColor(ContextCompat.getColor(context, R.color.text_color_black));
                                viewHolder.setOnItemClickListener(v -> listener.OnClock(position, livingBean, 1));
                            }
                        }
                    });
                }).start();
            }
        }
    }

    /**
     * Parses both strings with the pattern yyyy-MM-dd HH:mm:ss and returns start minus end in
     * milliseconds; if startTime is 30 seconds after endTime the result is 30000. If either string
     * fails to parse, 0 is returned.
     */
    public long getIntervalMillis(String startTime, String endTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long diff = 0;

        try {
            long start = sdf.parse(startTime).getTime();
            long end = sdf.parse(endTime).getTime();

            diff = start - end;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return diff;
    }

    /**
     * Sets the stream identity used by every same-day row; rows bound before this call use the
     * previous values.
     */
    public void setData(String namespace, String streamName) {
        this.namespace = namespace;
        this.streamName = streamName;
    }
}
