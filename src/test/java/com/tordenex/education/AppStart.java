/*
 * Walks the app from its launcher activity to MainActivity as a user would and prints each
 * screen's shown texts. After the launch screen it cancels a dialog if one is showing. It then
 * loops: next takes the activity the app started, open builds it, and the screen's start button is
 * clicked or the login form is filled and sent. settle runs between steps so the app's requests
 * are answered and its next intent exists before next looks for it. On MainActivity it clicks
 * three tab views and prints the fragments that show.
 */
package com.tordenex.education;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.tordenex.education.ui.ActIndex;
import com.tordenex.education.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (README): launches the launcher as Android does against the backend stand-in, follows the
 * screens the app opens and prints each one's texts. Not part of the test run (see the pom's surefire excludes).
 */
public class AppStart extends AppTest {

    @Test
    public void run() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = Robolectric.buildActivity(ActIndex.class, launch).setup().get();
        print(screen);
        settle();
        Dialog update = ShadowDialog.getLatestDialog();
        if (update != null && update.isShowing()) {
            System.out.println("   dialog: " + texts(update.getWindow().getDecorView()) + " -> 取消");
            update.findViewById(R.id.tv_cancel).performClick();
        }
        while (!(screen instanceof MainActivity)) {
            Intent intent = next();
            settle();
            screen = open(intent);
            settle();
            print(screen);
            // A screen with neither a start button nor the login form gets no click, so the next
            // call to next waits out its ten seconds and fails unless that screen starts another
            // activity by itself.
            if (screen.findViewById(R.id.bt_start) != null) {
                screen.findViewById(R.id.bt_start).performClick();
            } else if (screen.findViewById(R.id.tv_login) != null && intent.getComponent().getClassName().endsWith("ActLogin")) {
                ((EditText) screen.findViewById(R.id.et_phone)).setText("13800000000");
                ((EditText) screen.findViewById(R.id.et_password)).setText("123456");
                System.out.println("   (logging in as the demo user 13800000000)");
                screen.findViewById(R.id.tv_login).performClick();
            }
        }
        int[] tabs = {R.id.ll_home, R.id.ll_exam, R.id.ll_me};
        for (int tab : tabs) {
            screen.findViewById(tab).performClick();
            settle();
            for (Fragment f : ((MainActivity) screen).getSupportFragmentManager().getFragments()) {
                // Only fragments that report a true user-visible hint and already have a view are
                // printed; a fragment whose view is not yet created is skipped.
                if (f.getUserVisibleHint() && f.getView() != null) {
                    System.out.println("   tab " + f.getClass().getSimpleName() + ": " + texts(f.getView()));
                }
            }
        }
    }

    private static void print(Activity a) {
        System.out.println("== " + a.getClass().getSimpleName() + ": " + texts(a));
    }
}
