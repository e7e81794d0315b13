/*
 * Builds a full-width popup over the shared dialog_list layout, with its title hidden. It lists
 * the certificates through TextAdapter, using each bean's cert field as the row text.
 */
package com.tordenex.education.common;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.tordenex.education.R;
import com.tordenex.education.bean.MyCertBean;
import com.tordenex.education.listener.OnItemClickListener;

import java.util.List;

/** Shows the certificates under the anchor; a tap closes it and calls back (position, MyCertBean, 0). */
public class PopLibraryCert {

    public PopLibraryCert(List<MyCertBean> list, Activity activity, View anchor, OnItemClickListener listener) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_list, null, false);
        view.findViewById(R.id.tv_title).setVisibility(View.GONE);
        final PopupWindow pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A white background together with outside-touchable lets a touch outside the list close
        // the popup.
        pop.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        pop.setOutsideTouchable(true);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(new TextAdapter<>(activity, list, bean -> bean.cert, (position, bean) -> {
            // The popup is dismissed before the listener runs, so whatever the caller opens next
            // does not sit under it.
            pop.dismiss();
            listener.OnClock(position, bean, 0);
        }));
        pop.showAsDropDown(anchor);
    }
}
