/*
 * Binds course cards with title, lesson count, type and price, and fills the cover image from a
 * frame of the course video. The frame is pulled from the video URL on a new thread for each bind
 * and is then shown on the UI thread. Before showing it, the image view's tag is checked so that a
 * recycled card does not get another item's cover.
 */
package com.tordenex.education.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import com.tordenex.education.R;
import com.tordenex.education.bean.VideoBean;
import com.tordenex.education.listener.OnItemClickListener;
import com.tordenex.education.util.GlideUtil;
import com.tordenex.education.util.Utils;

import java.util.List;

import sing.BaseAdapter;
import sing.BaseViewHolder;

public class VideoDetailListAdapter extends BaseAdapter<VideoBean> {

    private List<VideoBean> list;
    private OnItemClickListener listener;
    private Activity activity;

    public VideoDetailListAdapter(Activity activity, List<VideoBean> list, int layoutId, OnItemClickListener listener) {
        super(activity, list, layoutId);
        this.list = list;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    protected void bindData(BaseViewHolder viewHolder, VideoBean videoBean, int position) {
        viewHolder.setText(R.id.tv_title, videoBean.name);
        viewHolder.setText(R.id.tv_num, "本套课程共" + videoBean.num + "堂课");
        viewHolder.setText(R.id.tv_type, videoBean.ptypename);
        viewHolder.setText(R.id.tv_price, "￥"+videoBean.price+"元");
        viewHolder.setOnChildClickListener(R.id.parent, v -> listener.OnClock(position, videoBean, 0));
        ImageView iv_icon = viewHolder.getView(R.id.iv_icon);
        // The URL goes into the tag before loading starts, so a later rebind replaces it and the
        // check in loadCover fails for the older load.
        iv_icon.setTag(R.id.tag_cover, videoBean.vaddr);
        loadCover(iv_icon,videoBean.vaddr);
    }


    /**
     * A null URL skips loading altogether; otherwise a placeholder is shown right away, so a
     * recycled view does not keep the previous cover while the frame is read.
     */
    private void loadCover(ImageView iv_icon,String url) {
        if (url != null) {
            iv_icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv_icon.setImageResource(R.mipmap.bg_f2f2f2);
            Log.d("loadCover", url);
            // Extract the video thumbnail off the UI thread, then show it on the UI thread
            new Thread(() -> {
                Bitmap bitmap = Utils.getVideoThumbnail(url);
                activity.runOnUiThread(() -> {
                    // Compared by reference with the same String object that bindData stored, so
                    // only the latest bind for this view draws its bitmap.
                    if (iv_icon.getTag(R.id.tag_cover) == url) GlideUtil.loadBitmap(activity,bitmap,iv_icon);
                });
            }).start();
        }
    }
}
