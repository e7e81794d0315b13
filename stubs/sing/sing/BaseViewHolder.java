// Stand-in for the sing library's BaseViewHolder: cached view look-ups and chainable setters for a row.
package sing;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    public static abstract class HolderImageLoader {
        private final String url;

        public HolderImageLoader(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

        public abstract void displayImage(Context context, ImageView imageView, String url);
    }

    private final SparseArray<View> views = new SparseArray<>();

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        View v = views.get(id);
        if (v == null) {
            v = itemView.findViewById(id);
            views.put(id, v);
        }
        return (V) v;
    }

    public BaseViewHolder setText(int id, CharSequence text) {
        TextView tv = getView(id);
        tv.setText(text);
        return this;
    }

    public BaseViewHolder setImageResource(int id, int resId) {
        ImageView iv = getView(id);
        iv.setImageResource(resId);
        return this;
    }

    public BaseViewHolder setImageByUrl(int id, HolderImageLoader loader) {
        ImageView iv = getView(id);
        loader.displayImage(itemView.getContext(), iv, loader.getUrl());
        return this;
    }

    public BaseViewHolder setOnItemClickListener(View.OnClickListener l) {
        itemView.setOnClickListener(l);
        return this;
    }

    public BaseViewHolder setOnChildClickListener(int id, View.OnClickListener l) {
        getView(id).setOnClickListener(l);
        return this;
    }
}
