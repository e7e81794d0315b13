/*
 * Gives each subclass page the same frame. onCreateView stacks the shared toolbar over the
 * subclass layout in a vertical LinearLayout, binds views against that root, keeps the host
 * activity in mActivity and passes the root to init. Its toolbar, empty-state, loading and login
 * helpers mirror BaseActivity's with a smaller toolbar API. Its dialogs are built on mActivity,
 * and the fragment is not registered with ContextHandler.
 */
package com.tordenex.education.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tordenex.education.MyApplication;
import com.tordenex.education.R;
import com.tordenex.education.common.LoadingDialog;
import com.tordenex.education.common.LoginDialog;

import sing.ButterKnife;

/** Page = [base_toolbar (hidden until a _set* call), getViewLayout()]; the status bar is the page's own business. */
public abstract class BaseFragment extends Fragment {

    protected String TAG = getClass().getSimpleName();
    protected Toolbar toolbar;
    protected Activity mActivity;
    private ToolbarHolder bar;
    private View noData, content;
    private LoadingDialog loading;

    protected abstract int getViewLayout();

    protected abstract void init(View view);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        toolbar = (Toolbar) inflater.inflate(R.layout.base_toolbar, root, false);
        root.addView(toolbar);
        bar = new ToolbarHolder(toolbar);
        // getActivity() is read at click time, so the back icon finishes whichever activity hosts
        // the page then.
        bar.ivBack.setOnClickListener(v -> getActivity().finish());
        View view = inflater.inflate(getViewLayout(), root, false);
        // Zero height with weight 1 lets the subclass layout fill what the toolbar leaves.
        root.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        // Binds against root because getView() is not set until onCreateView returns.
        ButterKnife.bind(this, root);
        // Set before init so show() and check() called from init already have an activity to build
        // dialogs on.
        mActivity = getActivity();
        // init receives the whole root, toolbar included, so lookups in it also find the toolbar
        // views.
        init(root);
        return root;
    }

    public void _setHindBack() {
        // Hides the back icon without revealing the toolbar.
        bar.ivBack.setVisibility(View.GONE);
    }

    public void _setTitle(String title) {
        bar.title(title);
    }

    public void _setRight(String text, View.OnClickListener listener) {
        bar.rightText(text);
        bar.tvRight.setOnClickListener(listener);
    }

    public void _setRight(int drawableRes, View.OnClickListener listener) {
        bar.rightIcon(drawableRes, listener);
    }

    public void _setTitleIcon(int visibility) {
        bar.shown().ivTitle.setVisibility(visibility);
    }

    public void _setTitleListener(View.OnClickListener listener) {
        bar.tvTitle.setOnClickListener(listener);
        bar.ivTitle.setOnClickListener(listener);
    }

    public void setStatue(View noData, View content) {
        this.noData = noData;
        this.content = content;
    }

    public boolean setHaveData(boolean haveData) {
        if (noData != null) noData.setVisibility(haveData ? View.GONE : View.VISIBLE);
        if (content != null) content.setVisibility(haveData ? View.VISIBLE : View.GONE);
        return haveData;
    }

    public void show() {
        // Built on the host activity, not the fragment, and reused across show calls; nothing is
        // shown once that activity is finishing.
        if (loading == null) loading = new LoadingDialog(mActivity);
        if (!mActivity.isFinishing()) loading.show();
    }

    public void dismiss() {
        if (loading != null && loading.isShowing()) loading.dismiss();
    }

    /** Logged in, or a LoginDialog and false. */
    public boolean check() {
        if (MyApplication.getInstance().isLogin(null)) return true;
        // The dialog uses the host activity as its context; callers stop when this returns false.
        new LoginDialog(mActivity).show();
        return false;
    }
}
