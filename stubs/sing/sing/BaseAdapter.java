// Stand-in for the sing library's BaseAdapter: a RecyclerView adapter over the caller's own list.
package sing;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

public abstract class BaseAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    public interface MultiTypeSupport<T> {
        int getLayoutId(T item, int position);
    }

    protected MultiTypeSupport<T> multiTypeSupport;
    private final Context mContext;
    private final List<T> mList;
    private final int mLayoutId;

    public BaseAdapter(Context context, List<T> list, int layoutId) {
        mContext = context;
        mList = list;
        mLayoutId = layoutId;
    }

    protected abstract void bindData(BaseViewHolder holder, T item, int position);

    @Override
    public int getItemViewType(int position) {
        return multiTypeSupport == null ? mLayoutId : multiTypeSupport.getLayoutId(mList.get(position), position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(mContext).inflate(viewType, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        bindData(holder, mList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }
}
