/*
 * Covers the self-exam screen: the user's school, major and subjects, then a major change made on
 * the backend and picked up after RESULT_OK. It ends with a subject's papers and the paper bean
 * handed to ActExerciseExample.
 */
package com.tordenex.education.ui.home;

import android.app.Activity;
import android.content.Intent;

import com.tordenex.education.AppTest;
import com.tordenex.education.bean.ExercisesDateBean;
import com.tordenex.education.ui.library.ActExerciseExample;
import com.tordenex.education.ui.me.info.ActChangeMajor;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ActSelfExamExercisesTest extends AppTest {
    // My major's subjects → a subject's papers → the paper's questions; 修改专业 → ActChangeMajor
    @Test
    public void subjectsPapersAndMajorChange() throws Exception {
        String token = login().getString("token");
        Activity subjects = start(ActSelfExamExercises.class, null);
        settle();
        List<String> shown = texts(subjects);
        assertTrue(shown.toString(), shown.containsAll(List.of("科举学员", "北京大学", "汉语言文学", "中国现代文学史（00537）", "古代汉语（00536）")));
        click(subjects, "修改专业");
        Intent change = next();
        assertEquals(ActChangeMajor.class.getName(), change.getComponent().getClassName());
        // School 2 and major 3 are set through User.EditUser directly; ActChangeMajor itself is
        // never driven.
        post("User.EditUser", "token", token, "school", "2", "major", "3");
        shadowOf(subjects).receiveResult(change, Activity.RESULT_OK, null);
        settle();
        // The reload replaces the subject list, so the new major's subject appears and the old one
        // is gone.
        assertTrue(texts(subjects).contains("管理学原理（00054）"));
        assertFalse(texts(subjects).contains("古代汉语（00536）"));
        click(subjects, "管理学原理（00054）");
        Intent papersIntent = next();
        // Subject id 9 is passed in intent_value_a.
        assertEquals(9, papersIntent.getIntExtra("intent_value_a", 0));
        Activity papers = open(papersIntent);
        settle();
        click(papers, "管理学原理 2019年10月真题");
        Intent example = next();
        assertEquals(ActExerciseExample.class.getName(), example.getComponent().getClassName());
        // The paper travels as a serialized ExercisesDateBean, here with p_id "105".
        assertEquals("105", ((ExercisesDateBean) example.getSerializableExtra("intent_value_a")).p_id);
    }
}
