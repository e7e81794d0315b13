/*
 * Binds a list of news items, showing each item's created time and title in a text row. Taps
 * report the row position through the GetId callback, which has to be set with setGetId before any
 * row is tapped.
 */
package com.tordenex.education.ui.home;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordenex.education.R;
import com.tordenex.education.bean.TitleNewsBean;
import com.tordenex.education.listener.OnItemClickListener;

import java.util.ArrayList;

class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.ViewHolder> {
    private ArrayList<TitleNewsBean> mTitleNewsBeans;
    private Context mContext;
    private GetId mGetId;
    private OnItemClickListener listener;
    public CommentAdapter(Context context, ArrayList<TitleNewsBean> titleNewsBeans, OnItemClickListener listener) {
        mContext = context;
        mTitleNewsBeans = titleNewsBeans;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_title_news_txt, parent,
                false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // created is shown as stored, with no formatting.
        holder.mTv_time.setText(mTitleNewsBeans.get(position).created);
        holder.mTv_content.setText(mTitleNewsBeans.get(position).title);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured at bind time. It dereferences mGetId, so setGetId
                // must be called before any tap.
                mGetId.setId(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mTitleNewsBeans.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView mTv_content;
        private final TextView mTv_time;

        public ViewHolder(View view) {
            super(view);
            mTv_content = view.findViewById(R.id.tv_content);
            mTv_time = view.findViewById(R.id.tv_time);
        }
    }

    /**
     * Callback that receives the tapped row's index into the list given to the constructor.
     */
    public interface GetId {
        public void setId(int position);
    }

    public void setGetId(GetId getId) {
        mGetId = getId;
    }
}
