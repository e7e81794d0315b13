// Stand-in for the sing library's MaterialRefreshListener: pull-to-refresh and load-more callbacks.
package sing;

public abstract class MaterialRefreshListener {
    public abstract void onRefresh(MaterialRefreshLayout materialRefreshLayout);

    public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
    }
}
