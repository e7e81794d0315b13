/*
 * Shows upload slots as square image cells, four to a row. Each cell's side is computed once in
 * the constructor from the screen width. bindData draws either an empty placeholder or the image
 * at the bean's path, and shows a check mark when the bean is selected.
 */
package com.tordenex.education.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tordenex.education.R;
import com.tordenex.education.bean.UploadBean;
import com.tordenex.education.util.GlideUtil;

import java.util.List;

import sing.BaseAdapter;
import sing.BaseViewHolder;
import sing.util.ScreenUtil;

public class UploadTestAdapter extends BaseAdapter<UploadBean> {

    private int width;
    private BaseViewHolder viewHolder;
    private Context context;

    public UploadTestAdapter(Context context, List<UploadBean> list, int layoutId) {
        super(context, list, layoutId);
        this.context = context;
        int paddingLeft = context.getResources().getDimensionPixelOffset(R.dimen.dp_15_x);

        // Four cells and five gaps share the screen width; with a width of 1080 px and a gap of 30
        // px, each side is (1080 - 150) / 4 = 232 px.
        width = (ScreenUtil.getScreenWidth(context) - paddingLeft * 5) / 4;
    }

    @Override
    protected void bindData(BaseViewHolder viewHolder, UploadBean testBean, int position) {
        if (this.viewHolder == null)
            this.viewHolder = viewHolder;
        FrameLayout ll_item = viewHolder.getView(R.id.ll_item);
        ViewGroup.LayoutParams layoutParams = ll_item.getLayoutParams();
        // Width and height get the same value, so the cell is square.
        layoutParams.height = layoutParams.width = width;
        ll_item.setLayoutParams(layoutParams);
        ImageView view = viewHolder.getView(R.id.iv);
        // An empty or null path draws the padded cross on grey; otherwise padding is removed and
        // the image loads through GlideUtil, which needs the context to be an Activity or the cast
        // fails.
        if (TextUtils.isEmpty(testBean.path)) {
            view.setPadding(30, 30, 30, 30);
            view.setBackgroundColor(Color.parseColor("#F2F2F2"));
            view.setImageResource(R.mipmap.cross);
        } else {
            view.setPadding(0, 0, 0, 0);
            view.setBackgroundColor(Color.parseColor("#FFFFFF"));
            GlideUtil.loadSquareNoline((Activity) context, testBean.path, view);
        }
        // Both branches set the visibility, so a recycled cell does not keep the previous item's
        // check mark.
        if (testBean.isCheck) {
            viewHolder.getView(R.id.rb).setVisibility(View.VISIBLE);
        } else {
            viewHolder.getView(R.id.rb).setVisibility(View.GONE);
        }
    }
}
