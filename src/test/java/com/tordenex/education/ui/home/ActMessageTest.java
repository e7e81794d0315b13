/*
 * Logs in and opens the message list, then opens one server message and the local welcome message
 * in ActMessageDetail.
 */
package com.tordenex.education.ui.home;

import android.content.Intent;
import android.view.View;

import com.tordenex.education.AppTest;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ActMessageTest extends AppTest {

    // Messages: the server's messages and the local welcome → ActMessageDetail (Home.GetMessage, read) → chips → web
    @Test
    public void messagesOpenTheirDetail() throws Exception {
        login();
        ActMessage messages = start(ActMessage.class, null);
        settle();
        View list = messages.recyclerView;
        // The list mixes the backend's messages with the locally added welcome. Dates are shown as
        // year/month/day separated by slashes.
        assertTrue(texts(list).containsAll(List.of("模拟考试上线", "学习时长兑换优学币", "恭喜您注册成功", "2019/06/02")));
        click(list, "模拟考试上线");
        ActMessageDetail detail = (ActMessageDetail) open(next());
        settle();
        assertEquals("模拟考试上线", detail.tvTitle.getText().toString());
        assertEquals("自考与资格证模拟考试已上线，交卷即可查看成绩。", detail.tvContent.getText().toString());
        // Loading the detail marks the message read, so the backend's read set holds the key
        // "1:1".
        assertTrue(backend.store.read.contains("1:1"));
        assertTrue(texts(detail.flowlayout).containsAll(List.of("护理学", "会计学")));
        click(detail.flowlayout, "会计学");
        Intent web = next();
        assertEquals(ActCommonWeb.class.getName(), web.getComponent().getClassName());
        assertEquals("会计学", web.getStringExtra("intent_value_a"));

        // The welcome is opened without a settle, so its text must already be on screen when the
        // detail starts rather than arrive from the backend.
        click(list, "恭喜您注册成功");
        detail = (ActMessageDetail) open(next());
        assertTrue(detail.tvContent.getText().toString().startsWith("恭喜您注册成功，现在您可以使用APP内所有模块"));
    }
}
