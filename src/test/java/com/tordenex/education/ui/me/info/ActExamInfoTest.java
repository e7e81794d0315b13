/*
 * Walks the cascading choice of education, province, school and major for user "2". Each field
 * refuses to open until the one before is set. A save must write the four chosen ids to the
 * backend user and finish with RESULT_OK.
 */
package com.tordenex.education.ui.me.info;

import android.app.Activity;

import com.tordenex.education.AppTest;
import com.tordenex.education.R;

import org.junit.Test;
import backend.Store;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ActExamInfoTest extends AppTest {
    // Education → province → school → major, each needing the one before; 保存 → User.EditUser, RESULT_OK
    @Test
    public void choosesStepByStepAndSaves() throws Exception {
        login("13900000000", "654321");
        Activity a = start(ActChangeMajor.class, null);
        // The school field is tried before any education is chosen, so it must be refused with a
        // toast.
        a.findViewById(R.id.ll_exam_school).performClick();
        assertEquals("请先选择报考学历", toast());
        a.findViewById(R.id.ll_edu).performClick();
        settle();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "本科");
        Activity places = pick(a, R.id.ll_province, "北京");
        // The province list is limited to the chosen education level, so some provinces do not
        // appear.
        assertFalse(texts(places).contains("西藏"));
        pick(a, R.id.ll_exam_school, "北京大学");
        pick(a, R.id.ll_major, "汉语言文学");
        click(a, "保存");
        settle();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
        Store.User u = backend.store.users.get("2");
        // The four fields are joined in order and compared as one string of stored ids.
        assertEquals("2/1/1/1", String.join("/", u.edu, u.province, u.school, u.major));
    }
}
