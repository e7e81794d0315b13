/*
 * Shows a web page whose title and URL arrive as extras a and b, with JavaScript enabled. Every
 * link loads inside the same WebView. A load error replaces the page with a short notice that
 * links back to the failing URL.
 */
package com.tordenex.education.ui.home;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tordenex.education.R;
import com.tordenex.education.base.BaseActivity;
import com.tordenex.education.common.AndroidBug5497Workaround;

import sing.butterknife.BindView;

public class ActCommonWeb extends BaseActivity
{

    @BindView(R.id.web_view)
    WebView webView;

    private String title;
    private String url;

    @Override
    protected int getViewLayout()
    {
        return R.layout.act_common_web;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void init(Bundle savedInstanceState)
    {
        AndroidBug5497Workaround.assistActivity(this);
        title = getIntent().getExtras().getString("intent_value_a");
        url = getIntent().getExtras().getString("intent_value_b");
        _setTitle(title);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // Returning true after loading the URL here keeps navigation inside this view
                // instead of passing it to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
            {
                // The error page replaces whatever had loaded, and its link lets the user retry
                // the same URL.
                view.loadData(getErrorHtml(failingUrl), "text/html;charset=UTF-8", null);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
        webView.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public void onProgressChanged(WebView view, int newProgress)
            {

            }

            @Override
            public void onReceivedTitle(WebView view, String title)
            {
            }
        });
    }

    private String getErrorHtml(String url)
    {
        // htmlEncode escapes quotes and angle brackets so the URL cannot close the href attribute,
        // and a null URL becomes an empty link.
        return "<html><body><br/><center><h3>Please check your network connection!</h3>"
                + "<a href=\"" + TextUtils.htmlEncode(url == null ? "" : url) + "\"><u>Refresh</u></a></center></body></html>";
    }

}
