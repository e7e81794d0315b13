/*
 * Verifies certificate selection: saving with nothing chosen only toasts and leaves the stored
 * cert at 3, while choosing 心理咨询师 stores 4 through the backend and finishes with RESULT_OK.
 */
package com.tordenex.education.ui.me.info;

import android.app.Activity;

import com.tordenex.education.AppTest;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ActChangeCertTest extends AppTest {
    // The certificates listed; nothing chosen → toast; a choice saved (User.EditUser) → RESULT_OK
    @Test
    public void choosesAndSavesCertificate() throws Exception {
        login();
        Activity a = start(ActChangeCert.class, null);
        settle();
        click(a, "保存");
        assertEquals("请选择证书", toast());
        // The refused save must not touch the backend record, which keeps the user's existing cert
        // of 3.
        assertEquals(3, backend.store.users.get("1").cert);
        click(a, "心理咨询师");
        click(a, "保存");
        settle();
        assertEquals(4, backend.store.users.get("1").cert);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }
}
