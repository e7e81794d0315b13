/*
 * Shows one news article in a WebView. init() takes a TitleNewsBean from the intent and finishes
 * at once if it is missing; otherwise it configures the WebView and calls request(). request()
 * fetches the full article by id from Home.GetNews, sets the title, shows a loading dialog and
 * loads the cleaned HTML. getNewContent sanitizes that HTML with Jsoup and makes images 90% wide.
 * The WebView clients close the dialog when progress reaches 100, or show an error page when a
 * load fails.
 */
package com.tordenex.education.ui.home;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tordenex.education.R;
import com.tordenex.education.base.BaseActivity;
import com.tordenex.education.base.ContextHandler;
import com.tordenex.education.bean.ParmsBean;
import com.tordenex.education.bean.TitleNewsBean;
import com.tordenex.education.common.LoadingDialog;
import com.tordenex.education.util.Utils;
import com.tordenex.http.RequestCallBack;
import com.tordenex.http.RequestUtils;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.safety.Whitelist;
import org.jsoup.select.Elements;

import sing.butterknife.BindView;
import sing.util.LogUtil;
import sing.util.ToastUtil;

/**
 * 资讯详情
 */

public class ActTitleNewDetail extends BaseActivity {

    @BindView(R.id.web_view)
    WebView webView;

    private TitleNewsBean bean;
    private LoadingDialog dialog;

    @Override
    protected int getViewLayout() {
        return R.layout.act_title_new_detail;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        _setTitle("头条详情");
        if (getIntent()!=null){
            bean = (TitleNewsBean) getIntent().getSerializableExtra("intent_value_a");
        }
        // Without a bean there is no id to request, so the screen closes.
        if (bean==null){
            ToastUtil.showShort("数据异常");
            ContextHandler.finish();
            return;
        }
        LogUtil.e(bean.toString());
        dialog = new LoadingDialog(this);

        // setWebView must run before request(), because the response loads content into a WebView
        // whose clients dismiss the dialog created just above.
        setWebView();
        request();
    }

    /**
     * 获取资讯详情
     */
    private void request(){
        new RequestUtils(this,null)
                .tag(TAG)
                .parms(new ParmsBean("id",bean.id))
                .url("https://203.0.113.10/?service=Home.GetNews")
                .setCallBack(false, new RequestCallBack() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        TitleNewsBean news = JSON.parseObject(jsonObject.get("news").toString(), TitleNewsBean.class);
                        _setTitle(news.title);
                        // The dialog opens just before the content loads and is closed by
                        // onProgressChanged at 100 or by onReceivedError.
                        dialog.show();
                        // Returning true consumes long presses, so the WebView's default
                        // long-press handling never runs.
                        webView.setOnLongClickListener(v -> true);
                        webView.loadData(getNewContent(Utils.getData(news.content)), "text/html; charset=UTF-8", null);
                    }
                });
    }


    /**
     * 处理html的内容实现图片的适应屏幕
     *
     * @param htmltext 网络取得的html
     * @return String 修改后的html
     */
    public static String getNewContent(String htmltext) {
        LogUtil.e(htmltext);
        try {
            // Jsoup.clean with the relaxed whitelist drops tags and attributes outside that list,
            // such as scripts, before the HTML is parsed again into a document.
            Document doc = Jsoup.parse(Jsoup.clean(htmltext, Whitelist.relaxed()));
            //图片自适应屏幕
            Elements elements = doc.getElementsByTag("img");
            for (Element element : elements) {
                // A width of 90% with automatic height lets images shrink to fit the screen while
                // keeping their proportions.
                element.attr("width", "90%").attr("height", "auto");
            }

            return doc.toString();
        } catch (Exception e) {
            // If parsing fails, the original HTML is returned unchanged.
            return htmltext;
        }
    }


    /**
     * 初始化WebView
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links open inside this WebView instead of handing the URL to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                dialog.dismiss();
                // Replaces the failed page with a page whose link points back to the failing URL,
                // so the user can retry.
                view.loadData(getErrorHtml(failingUrl), "text/html;charset=UTF-8", null);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100)
                    dialog.dismiss();
            }
            @Override
            public void onReceivedTitle(WebView view, String title) {
            }
        });
    }

    /**
     * 网页加载错误获取错误页面
     *
     * @param url 加载错误的url
     * @return 错误页面
     */
    private String getErrorHtml(String url) {
        // htmlEncode escapes the URL so that quotes cannot end the href attribute; String.valueOf
        // turns a null URL into the text null.
        return "<html><body><br/><center><h3>Please check your network connection!</h3><a href=\""
                + TextUtils.htmlEncode(String.valueOf(url)) + "\"><u>Refresh</u></a></center></body></html>";
    }

}
