/*
 * Checks that ActExamGrades withholds a marked paper until it is paid, then shows the score and
 * each question's given and right answers. The test posts straight to the backend to fetch a
 * subject-8 paper, submit answers for questions 9 and 10, and place an order. It then flips the
 * stored order to paid instead of going through payment.
 */
package com.tordenex.education.ui.exam;

import android.os.Bundle;

import com.tordenex.education.AppTest;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ActExamGradesTest extends AppTest {
    // Grades and the gate: refused (403) while unpaid; paid → the score and each question with the given and the right answer
    @Test
    public void gradesShownOncePaid() throws Exception {
        String token = login().getString("token");
        // The examid string returned by Exam.GetMystudyExamS is parsed and passed to the grades
        // screen as the int intent_value_b.
        String examid = post("Exam.GetMystudyExamS", "token", token, "sid", "8").getJSONObject("data").getString("examid");
        post("Exam.PutMystudyExamS", "token", token, "examid", examid, "answer", "[{\"id\":9,\"myanswer\":\"A\"},{\"id\":10,\"myanswer\":\"AB\"}]");
        Bundle extras = new Bundle();
        extras.putString("intent_value_a", "马克思主义基本原理概论");
        extras.putInt("intent_value_b", Integer.parseInt(examid));
        extras.putInt("intent_value_c", 1);
        ActExamGrades unpaid = start(ActExamGrades.class, extras);
        settle();
        assertEquals("请先购买", toast());
        // While unpaid, the screen shows exactly two texts, the title and the message, with no
        // question data.
        assertEquals(List.of("马克思主义基本原理概论", "请先购买"), texts(unpaid));
        post("Order.PutOrder", "token", token, "type", "1", "id", examid);
        backend.store.orders.get(0).paid = true;
        ActExamGrades paid = start(ActExamGrades.class, extras);
        settle();
        // The first page shows a score of 33, with question 9 answered A and marked right.
        assertTrue(texts(paid).containsAll(List.of("得分 33", "你的答案：A", "正确答案：A", "解析：暂无")));
        // Scrolling to position 2 binds the third question, which received no answer and so reads
        // as unanswered.
        paid.recyclerView.scrollToPosition(2);
        settle();
        assertTrue(texts(paid).containsAll(List.of("你的答案：未作答", "正确答案：A", "3. 实践是检验真理的唯一标准。\nA. 正确\nB. 错误")));
    }
}
