/*
 * Shows the help centre as a list of entries taken from Utils.getHelpList. Each row click goes
 * through the OnItemClickListener passed to the adapter and into doClick. doClick opens the
 * feedback screen for the entry at position 3. Any other entry opens ActCommonWeb with that
 * entry's text and url.
 */
package com.tordenex.education.ui.me.help;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tordenex.education.R;
import com.tordenex.education.base.BaseActivity;
import com.tordenex.education.base.ContextHandler;
import com.tordenex.education.bean.HelpBean;
import com.tordenex.education.listener.OnItemClickListener;
import com.tordenex.education.ui.home.ActCommonWeb;
import com.tordenex.education.util.Utils;

import java.util.List;

import sing.BaseAdapter;
import sing.BaseViewHolder;
import sing.butterknife.BindView;

/**
 * 帮助中心
 */
public class ActHelp extends BaseActivity {

    @BindView(R.id.recycler_view) RecyclerView recyclerView;

    @Override
    protected void init(Bundle savedInstanceState) {
        _setTitle("帮助中心");

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new MyAdapter(this, Utils.getHelpList(),R.layout.row_help,new OnItemClickListener(){
            @Override
            public void OnClock(int position, Object data, int actionId) {
                doClick(position,(HelpBean) data);
            }
        }));
    }

    /**
     * Routing goes by position, not by entry content, so reordering getHelpList changes which
     * entry opens the feedback form. Other entries pass their text and url as the extras
     * intent_value_a and intent_value_b for ActCommonWeb.
     */
    private void doClick(int position,HelpBean data){
        if (position == 3) {
            ContextHandler.toActivity(ActFeedback.class);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("intent_value_a",data.text);
            bundle.putString("intent_value_b",data.url);
            ContextHandler.toActivity(ActCommonWeb.class,bundle);
        }
    }

    /**
     * Binds each HelpBean's text and hint, and forwards row clicks to the listener with the row's
     * position and bean.
     */
    class MyAdapter extends BaseAdapter<HelpBean>{

        private OnItemClickListener listener;

        public MyAdapter(Context context, List<HelpBean> datas, int layoutId,OnItemClickListener listener) {
            super(context, datas, layoutId);
            this.listener = listener;
        }

        @Override
        protected void bindData(BaseViewHolder holder, final HelpBean data, final int position) {
            holder.setText(R.id.tv_text,data.text)
                    .setText(R.id.tv_hint,data.hint)
                    .setOnItemClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // actionId is always 0 here, and doClick does not use it.
                            listener.OnClock(position,data,0);
                        }
                    });;
        }
    }

    @Override
    protected int getViewLayout() {
        return R.layout.act_help;
    }

}
