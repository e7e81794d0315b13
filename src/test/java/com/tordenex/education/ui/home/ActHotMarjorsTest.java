/*
 * Logs in, loads the hot-major chips from the backend, and taps one to start ActCommonWeb.
 */
package com.tordenex.education.ui.home;

import android.content.Intent;

import com.tordenex.education.AppTest;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ActHotMarjorsTest extends AppTest {
    // Hot majors
    @Test
    public void chipsOpenTheAskPage() throws Exception {
        login();
        ActHotMarjors hot = start(ActHotMarjors.class, null);
        settle();
        assertTrue(texts(hot.flowlayout).containsAll(List.of("护理学", "汉语言文学", "行政管理", "会计学")));
        // The chip's text becomes the page title, and the URL is the ask page; the lookup searches
        // only the flow layout.
        click(hot.flowlayout, "会计学");
        Intent web = next();
        assertEquals(ActCommonWeb.class.getName(), web.getComponent().getClassName());
        assertEquals("会计学", web.getStringExtra("intent_value_a"));
        assertEquals("http://www.ask.example/keju/ask.html", web.getStringExtra("intent_value_b"));
    }
}
