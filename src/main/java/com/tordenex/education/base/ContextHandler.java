/*
 * Keeps a static list of activities, newest last, which BaseActivity.onCreate appends to, and
 * starts or finishes screens without a Context argument. top() walks the list from the end, drops
 * entries that are finishing or destroyed, and returns the first live one. Every toActivity
 * overload passes down to the four-argument version. With no live activity, the application
 * context starts the screen in a new task.
 */
package com.tordenex.education.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tordenex.education.MyApplication;

import java.util.ArrayList;
import java.util.List;

/** Starts and finishes screens from the top live activity (the last added one that is not finishing). */
public class ContextHandler {

    private static final List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        // Removing first keeps each activity in the list once and moves a re-added one to the end,
        // where top() looks first.
        activities.remove(activity);
        activities.add(activity);
    }

    private static Activity top() {
        // Walks from the end so removing index i does not shift entries not yet visited; e.g. [A,
        // B finishing] removes B at i=1, then returns A.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity a = activities.get(i);
            if (a.isFinishing() || a.isDestroyed()) {
                activities.remove(i);
            } else {
                return a;
            }
        }
        return null;
    }

    public static void toActivity(Class<?> cls) {
        toActivity(cls, -1, null, false);
    }

    public static void toActivity(Class<?> cls, boolean finishCurrent) {
        toActivity(cls, -1, null, finishCurrent);
    }

    public static void toActivity(Class<?> cls, Bundle bundle) {
        toActivity(cls, -1, bundle, false);
    }

    public static void toActivity(Class<?> cls, int requestCode) {
        toActivity(cls, requestCode, null, false);
    }

    public static void toActivity(Class<?> cls, int requestCode, Bundle bundle) {
        toActivity(cls, requestCode, bundle, false);
    }

    /** requestCode -1 = a plain start, else for a result on the top activity. */
    public static void toActivity(Class<?> cls, int requestCode, Bundle bundle, boolean finishCurrent) {
        Activity current = top();
        Context context = current != null ? current : MyApplication.getInstance();
        Intent intent = new Intent(context, cls);
        if (bundle != null) intent.putExtras(bundle);
        if (current == null) {
            // A non-activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity;
            // requestCode and finishCurrent have no effect on this path.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return;
        }
        if (requestCode == -1) {
            current.startActivity(intent);
        } else {
            current.startActivityForResult(intent, requestCode);
        }
        // Finishes only after the start call, so the new screen is launched from the still-live
        // current one.
        if (finishCurrent) current.finish();
    }

    public static void finish() {
        Activity current = top();
        if (current != null) current.finish();
    }

    public static void finishAllActivity() {
        for (Activity a : activities) {
            if (!a.isFinishing()) a.finish();
        }
        // Emptied afterwards, so top() returns null until another activity is added.
        activities.clear();
    }
}
