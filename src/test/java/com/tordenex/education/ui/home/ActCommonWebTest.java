/*
 * Opens ActCommonWeb with a title and a URL. It checks that the WebViewClient keeps link loads in
 * the same view and replaces a failed page with a retry link.
 */
package com.tordenex.education.ui.home;

import android.os.Bundle;
import android.webkit.WebViewClient;

import com.tordenex.education.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ActCommonWebTest extends AppTest {
    // Web page
    @Test
    public void showsThePageAndKeepsLinksInside() {
        Bundle extras = new Bundle();
        extras.putString("intent_value_a", "用户协议");
        // The title travels in intent_value_a and the URL in intent_value_b.
        extras.putString("intent_value_b", "http://www.ask.example/keju/rule.html");
        ActCommonWeb web = start(ActCommonWeb.class, extras);
        ShadowWebView page = shadowOf(web.webView);
        assertTrue(texts(web).contains("用户协议"));
        assertEquals("http://www.ask.example/keju/rule.html", page.getLastLoadedUrl());
        WebViewClient client = page.getWebViewClient();
        // Returning true means the client handled the link itself, which it does by loading it
        // into the same WebView.
        assertTrue(client.shouldOverrideUrlLoading(web.webView, "http://www.ask.example/keju/ask.html"));
        assertEquals("http://www.ask.example/keju/ask.html", page.getLastLoadedUrl());
        // Error -2, a host that can't be resolved, makes the client load inline HTML whose Refresh
        // link points back at the failed URL.
        client.onReceivedError(web.webView, -2, "net::ERR_NAME_NOT_RESOLVED", "http://www.ask.example/keju/ask.html");
        String error = page.getLastLoadData().data;
        assertTrue(error, error.contains("<a href=\"http://www.ask.example/keju/ask.html\"><u>Refresh</u></a>"));
    }
}
