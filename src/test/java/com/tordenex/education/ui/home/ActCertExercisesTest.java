/*
 * Exercises the certificate screen: the user's certificate is listed first with its subjects open,
 * the certificate is changed on the backend, and subject taps start the paper list with ids in the
 * extras.
 */
package com.tordenex.education.ui.home;

import android.app.Activity;
import android.content.Intent;

import com.tordenex.education.AppTest;
import com.tordenex.education.ui.me.info.ActChangeCert;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ActCertExercisesTest extends AppTest {
    // My certificate first and open; 修改专业 → ActChangeCert → reload; a subject → its papers
    @Test
    public void certificatesSubjectsAndPapers() throws Exception {
        String token = login().getString("token");
        Activity certs = start(ActCertExercises.class, null);
        settle();
        List<String> shown = texts(certs);
        assertTrue(shown.toString(), shown.containsAll(List.of("科举学员", "男/28岁", "健康管理师", "健康管理师基础知识", "心理咨询师")));
        // Subjects of the other certificate stay hidden until it becomes the user's own.
        assertFalse(shown.contains("心理咨询基础知识"));
        click(certs, "修改专业");
        Intent change = next();
        assertEquals(ActChangeCert.class.getName(), change.getComponent().getClassName());
        // The change goes straight to User.EditUser with cert 4. The RESULT_OK return from
        // ActChangeCert only has to make the screen reload.
        post("User.EditUser", "token", token, "cert", "4");
        shadowOf(certs).receiveResult(change, Activity.RESULT_OK, null);
        settle();
        click(certs, "心理咨询基础知识");
        Intent list = next();
        assertEquals(31, list.getIntExtra("intent_value_a", 0));
        assertEquals(4, list.getIntExtra("intent_value_d", 0));
        assertEquals(25, list.getIntExtra("intent_value_f", 0));
        Activity papers = open(list);
        settle();
        assertTrue(texts(papers).contains("心理咨询基础知识 2019年05月真题"));
        // a package paid from the papers opens its subjects
        paid(3, 4);
        // Returning from the paper list with RESULT_OK reloads the screen, so the newly recorded
        // purchase shows up as intent_value_c 1.
        shadowOf(certs).receiveResult(list, Activity.RESULT_OK, null);
        settle();
        click(certs, "心理咨询基础知识");
        assertEquals(1, next().getIntExtra("intent_value_c", 0));
    }
}
