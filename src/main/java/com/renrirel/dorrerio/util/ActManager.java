package com.renrirel.dorrerio.util;

import android.app.Activity;

import com.renrirel.dorrerio.activity.MainActivity;

import java.util.Stack;

/**
 * The app's open screens in the order they were created (AppBaseActivity adds each one in onCreate
 * and removes it in onDestroy).
 */
public class ActManager {
    private static Stack<Activity> activityStack = new Stack<Activity>();

    public static void AddActivity(Activity activity) {
        // add appends, so the last element is the newest screen.
        activityStack.add(activity);
    }

    /**
     * Removes the given activity, wherever it is in the stack (it is the one being destroyed).
     */
    public static void RemoveTopActivity(Activity activity) {
        // remove(Object) drops the first matching entry; an activity not in the stack leaves it
        // unchanged.
        activityStack.remove(activity);
    }

    /**
     * Finishes every screen opened after the newest MainActivity, so MainActivity comes back to
     * the front. Without a MainActivity in the stack nothing is finished.
     */
    public static void BackMainActivity() {
        int mainIndex = -1;
        // Searches from the newest end, so with several MainActivity entries the newest one is
        // kept.
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            if (activityStack.get(i) instanceof MainActivity) {
                mainIndex = i;
                break;
            }
        }
        if (mainIndex < 0) {
            return;
        }
        // finish() only schedules the finish; entries leave the stack later, in onDestroy, so the
        // indices stay valid during this loop.
        for (int i = activityStack.size() - 1; i > mainIndex; i--) {
            activityStack.get(i).finish();
        }
    }

    /**
     * True when the activity is finishing or already destroyed.
     */
    public static boolean isDestroy(Activity activity) {
        // A null activity also counts as destroyed; isDestroyed needs API 17.
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
