/*
 * Lists the headlines without logging in and checks which rows carry an image. It then opens one
 * headline and reads its HTML body.
 */
package com.tordenex.education.ui.home;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tordenex.education.AppTest;
import com.tordenex.education.R;
import com.tordenex.education.bean.TitleNewsBean;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ActTitleNewsTest extends AppTest {
    // Headlines
    @Test
    public void readsAHeadline() throws Exception {
        ActTitleNews news = start(ActTitleNews.class, null);
        settle();
        assertTrue(texts(news).containsAll(List.of("2019年健康管理师考试时间公布", "2019/06/01", "自学考试报名须知", "2019/05/20")));
        RecyclerView rows = news.recyclerView;
        // Only rows with an image get an iv_image view; here that is row 0 alone.
        assertNotNull(rows.getChildAt(0).findViewById(R.id.iv_image));
        assertNull(rows.getChildAt(1).findViewById(R.id.iv_image));
        // an empty image field is a text row, spaced as one
        assertNull(rows.getChildAt(2).findViewById(R.id.iv_image));
        assertEquals(View.GONE, rows.getChildAt(2).findViewById(R.id.space).getVisibility());
        click(rows, "自学考试报名须知");
        Intent intent = next();
        // The headline goes to the detail as a serialized TitleNewsBean, here with id "2".
        assertEquals("2", ((TitleNewsBean) intent.getSerializableExtra("intent_value_a")).id);
        ActTitleNewDetail detail = (ActTitleNewDetail) open(intent);
        settle();
        assertTrue(texts(detail).contains("自学考试报名须知"));
        // The body is loaded as HTML data rather than from a URL, so the check reads
        // getLastLoadData.
        String html = shadowOf(detail.webView).getLastLoadData().data;
        assertTrue(html, html.contains("<p>请考生在规定时间内登录省教育考试院网站报名。</p>"));
    }
}
