/*
 * Generic adapter that renders each item as a single line of text. Label turns an item into its
 * text, and Click receives the row position and item on a tap, so callers supply both as lambdas.
 */
package com.tordenex.education.common;

import android.content.Context;

import com.tordenex.education.R;

import java.util.List;

import sing.BaseAdapter;
import sing.BaseViewHolder;

/** One text row (dialog_row) an item, for the choice dialogs and popups. */
class TextAdapter<T> extends BaseAdapter<T> {

    interface Label<T> {
        String of(T item);
    }

    interface Click<T> {
        void on(int position, T item);
    }

    private final Label<T> label;
    private final Click<T> click;

    TextAdapter(Context context, List<T> list, Label<T> label, Click<T> click) {
        super(context, list, R.layout.dialog_row);
        this.label = label;
        this.click = click;
    }

    @Override
    protected void bindData(BaseViewHolder holder, T item, int position) {
        // The position passed to click is the one given to this bind call.
        holder.setText(R.id.tv, label.of(item)).setOnItemClickListener(v -> click.on(position, item));
    }
}
