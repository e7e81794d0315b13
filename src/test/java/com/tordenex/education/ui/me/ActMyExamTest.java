/*
 * Walks the Me tab's three exam-kind rows into ActMyExam. Each row passes its kind as 1, 2 or 3,
 * and the screen's "我的题库" entry must open the question bank for that kind.
 */
package com.tordenex.education.ui.me;

import android.app.Activity;
import android.content.Intent;

import com.tordenex.education.AppTest;
import com.tordenex.education.R;
import com.tordenex.education.ui.ActEmpty;
import com.tordenex.education.ui.MainActivity;
import com.tordenex.education.ui.home.ActCertExercises;
import com.tordenex.education.ui.home.ActSelfExamExercises;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ActMyExamTest extends AppTest {
    // FragMe grid → ActMyExam → the question bank of each kind
    @Test
    public void gridOpensEachQuestionBank() throws Exception {
        login();
        Activity main = start(MainActivity.class, null);
        main.findViewById(R.id.ll_me).performClick();
        settle();
        String[] items = {"我的自考", "我的考研", "我的资格证"};
        // The items and banks arrays are parallel: the second kind leads to ActEmpty rather than a
        // real bank.
        Class<?>[] banks = {ActSelfExamExercises.class, ActEmpty.class, ActCertExercises.class};
        for (int i = 0; i < 3; i++) {
            click(main, items[i]);
            Intent intent = next();
            // Row i passes kind i + 1, so 我的自考 is 1, 我的考研 is 2 and 我的资格证 is 3.
            assertEquals(i + 1, intent.getIntExtra("intent_value_a", 0));
            Activity myExam = open(intent);
            assertTrue(texts(myExam).contains(items[i]));
            click(myExam, "我的题库");
            Intent bank = next();
            assertEquals(banks[i].getName(), bank.getComponent().getClassName());
            // Each ActMyExam is finished so that the next loop turn clicks the grid in main again.
            myExam.finish();
        }
    }
}
