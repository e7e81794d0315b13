/*
 * Checks that ContextHandler starts activities from the most recently added activity that is still
 * live, and that it finishes activities. The Screen subclass records each start as "class
 * requestCode extra" instead of launching anything. A screen must be registered with addActivity,
 * as screen() does, before ContextHandler can use it.
 */
package com.tordenex.education.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tordenex.education.AppTest;
import com.tordenex.education.ui.ActEmpty;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ContextHandlerTest extends AppTest {

    /**
     * Overriding the three-argument startActivityForResult also catches plain starts. These arrive
     * with request code -1, as the recorded strings show.
     */
    public static class Screen extends Activity {
        final List<String> started = new ArrayList<>();

        @Override
        public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
            started.add(intent.getComponent().getClassName() + " " + requestCode + " " + intent.getStringExtra("intent_value_a"));
        }
    }

    private static Screen screen() {
        Screen s = Robolectric.buildActivity(Screen.class).setup().get();
        ContextHandler.addActivity(s);
        return s;
    }

    // ContextHandler: starts from the top live activity (plain, with extras, for a result, finishing it); finished ones are skipped
    @Test
    public void startsAndFinishesFromTheTop() {
        // Registration order matters: top is added last, so it receives the starts until it is
        // finishing.
        Screen below = screen(), top = screen();
        String empty = ActEmpty.class.getName();
        Bundle bundle = new Bundle();
        bundle.putString("intent_value_a", "我的题库");
        ContextHandler.toActivity(ActEmpty.class, bundle);
        ContextHandler.toActivity(ActEmpty.class, 1000);
        assertFalse(top.isFinishing());
        // The trailing true finishes the starting activity after the launch. Because of that, the
        // next plain start falls to below.
        ContextHandler.toActivity(ActEmpty.class, 1001, bundle, true);
        assertTrue(top.isFinishing());
        assertEquals(List.of(empty + " -1 我的题库", empty + " 1000 null", empty + " 1001 我的题库"), top.started);
        ContextHandler.toActivity(ActEmpty.class);
        assertEquals(List.of(empty + " -1 null"), below.started);
        // finish() closes below while top is already finishing, so no live screen is left. The
        // following start must then carry FLAG_ACTIVITY_NEW_TASK.
        ContextHandler.finish();
        assertTrue(below.isFinishing());
        ContextHandler.toActivity(ActEmpty.class);
        assertTrue((next().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        Screen a = screen(), b = screen();
        // finishAllActivity marks every registered screen as finishing, not only the top one.
        ContextHandler.finishAllActivity();
        assertTrue(a.isFinishing() && b.isFinishing());
    }
}
