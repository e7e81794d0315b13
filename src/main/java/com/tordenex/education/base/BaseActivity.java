/*
 * Builds each subclass screen the same way. onCreate stacks a status-bar-high coloured view, the
 * shared toolbar and the subclass layout in a vertical LinearLayout. It then binds views,
 * registers the activity with ContextHandler, and only then calls init. The _set* methods reach
 * the toolbar through one ToolbarHolder, and most of them also reveal it. setStatue names an
 * empty-state view and a content view that setHaveData later toggles, and show and dismiss reuse
 * one LoadingDialog created on first use.
 */
package com.tordenex.education.base;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordenex.education.MyApplication;
import com.tordenex.education.R;
import com.tordenex.education.common.LoadingDialog;
import com.tordenex.education.common.LoginDialog;
import com.tordenex.education.util.Utils;

import sing.ButterKnife;

/** Screen = [status-bar view, base_toolbar (hidden until a _set* call), getViewLayout()]. */
public abstract class BaseActivity extends AppCompatActivity {

    protected String TAG = getClass().getSimpleName();
    protected Toolbar toolbar;
    private ToolbarHolder bar;
    private View noData, content;
    private LoadingDialog loading;

    protected abstract int getViewLayout();

    protected abstract void init(Bundle savedInstanceState);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar is given a transparent colour, so the main_color view added next, one
        // status-bar height tall, fills the space behind it.
        Utils.setStatus(this, Color.TRANSPARENT, false);
        LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        View status = new View(this);
        status.setBackgroundColor(ContextCompat.getColor(this, R.color.main_color));
        root.addView(status, ViewGroup.LayoutParams.MATCH_PARENT, Utils.getStatusBarHeight(this));

        // Inflated with root as parent but not attached, so it gets LinearLayout params;
        // ToolbarHolder hides it until a revealing call.
        toolbar = (Toolbar) inflater.inflate(R.layout.base_toolbar, root, false);
        root.addView(toolbar);
        bar = new ToolbarHolder(toolbar);
        // Default back action; _setBack replaces this listener on the same view.
        bar.ivBack.setOnClickListener(v -> finish());

        View view = inflater.inflate(getViewLayout(), root, false);
        // Height 0 with weight 1 gives the subclass layout all the height left under the status
        // view and the toolbar.
        root.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        // Binding needs setContentView done first so the subclass views exist; init runs last so
        // it can use bound views, the toolbar holder and the ContextHandler registration.
        ButterKnife.bind(this);
        ContextHandler.addActivity(this);
        init(savedInstanceState);
    }

    public void _setTitle(String title) {
        bar.title(title);
    }

    public void _setRight(String text, View.OnClickListener listener) {
        bar.rightText(text);
        // rightText shows the text view and hides the icon; the listener goes on the text view
        // only.
        bar.tvRight.setOnClickListener(listener);
    }

    public void _setRight(int drawableRes, View.OnClickListener listener) {
        bar.rightIcon(drawableRes, listener);
    }

    public void _setRight(String text) {
        bar.rightText(text);
    }

    public void _setRight(View.OnClickListener listener) {
        // Only the listener changes; the right text and which right view is visible stay as they
        // were.
        bar.shown().tvRight.setOnClickListener(listener);
    }

    public String _getRight() {
        // Returns the stored text even when the text view is hidden or the icon is showing.
        return bar.tvRight.getText().toString();
    }

    public void _setBack(View.OnClickListener listener) {
        bar.shown().ivBack.setOnClickListener(listener);
    }

    public void _setHintBack(int visibility) {
        bar.shown().ivBack.setVisibility(visibility);
    }

    public void _setHintRight() {
        // Hides both right views but leaves the toolbar's own visibility alone.
        bar.hideRight();
    }

    public void _setTvBackStatu(int visibility) {
        bar.shown().tvBack.setVisibility(visibility);
    }

    public void _setHintTvListener(View.OnClickListener listener) {
        // Unlike _setTvBackStatu, this does not reveal the toolbar.
        bar.tvBack.setOnClickListener(listener);
    }

    public void _setTitleIcon(int visibility) {
        bar.shown().ivTitle.setVisibility(visibility);
    }

    public void _setTitleListener(View.OnClickListener listener) {
        // Title text and title icon share one listener, so a tap on either does the same; the
        // toolbar's visibility is not changed.
        bar.tvTitle.setOnClickListener(listener);
        bar.ivTitle.setOnClickListener(listener);
    }

    /** The views that setHaveData switches between. */
    public void setStatue(View noData, View content) {
        this.noData = noData;
        this.content = content;
    }

    public boolean setHaveData(boolean haveData) {
        // Without a setStatue call both views are null and this only returns its argument, so a
        // caller can write setHaveData(list.size() > 0) and branch on the result either way.
        if (noData != null) noData.setVisibility(haveData ? View.GONE : View.VISIBLE);
        if (content != null) content.setVisibility(haveData ? View.VISIBLE : View.GONE);
        return haveData;
    }

    public boolean setHaveData(boolean haveData, String msg) {
        if (noData != null) {
            // tv_hint is looked up inside the empty-state view on each call; if it is absent the
            // message is dropped but the views are still switched.
            TextView hint = noData.findViewById(R.id.tv_hint);
            if (hint != null) hint.setText(msg);
        }
        return setHaveData(haveData);
    }

    public void show() {
        // One dialog per activity, made on first use; once the activity is finishing, no dialog is
        // shown.
        if (loading == null) loading = new LoadingDialog(this);
        if (!isFinishing()) loading.show();
    }

    public void dismiss() {
        // Does nothing if show never ran or the dialog is already hidden.
        if (loading != null && loading.isShowing()) loading.dismiss();
    }

    /** Logged in, or a LoginDialog and false. */
    public boolean check() {
        if (MyApplication.getInstance().isLogin(null)) return true;
        // The dialog replaces the action; callers stop when this returns false.
        new LoginDialog(this).show();
        return false;
    }
}
