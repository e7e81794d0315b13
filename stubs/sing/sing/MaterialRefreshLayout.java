// Stand-in for the sing library's MaterialRefreshLayout, built on the support SwipeRefreshLayout.
package sing;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class MaterialRefreshLayout extends SwipeRefreshLayout {

    private MaterialRefreshListener listener;
    private boolean loadMore;
    private boolean loadingMore;
    private RecyclerView hooked;

    public MaterialRefreshLayout(Context context) {
        this(context, null);
    }

    public MaterialRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnRefreshListener(() -> {
            if (listener != null) listener.onRefresh(this);
            else setRefreshing(false);
        });
    }

    public void setMaterialRefreshListener(MaterialRefreshListener l) {
        listener = l;
        hook();
    }

    public void setLoadMore(boolean b) {
        loadMore = b;
        hook();
    }

    public void finishRefresh() {
        setRefreshing(false);
    }

    public void finishRefreshLoadMore() {
        loadingMore = false;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        hook();
    }

    // The end of the list (scrolling down, nothing more below) asks the listener for more.
    private void hook() {
        if (hooked != null) return;
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            if (c instanceof RecyclerView) {
                hooked = (RecyclerView) c;
                hooked.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView rv, int dx, int dy) {
                        if (loadMore && !loadingMore && listener != null && dy > 0 && !rv.canScrollVertically(1)) {
                            loadingMore = true;
                            listener.onRefreshLoadMore(MaterialRefreshLayout.this);
                        }
                    }
                });
                return;
            }
        }
    }
}
