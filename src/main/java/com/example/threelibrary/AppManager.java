package com.example.threelibrary;

import android.app.Activity;

import java.util.Stack;

/**
 * The stack of open library activities: DActivity adds itself in onCreate and removes itself in
 * onDestroy, so the top is the screen opened last.
 */
public class AppManager {
    private static final AppManager instance = new AppManager();
    private final Stack<Activity> activityStack = new Stack<>();

    public static AppManager getAppManager() {
        return instance;
    }

    void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /** The activity opened last that is still alive, or null when none is open. */
    public Activity currentActivity() {
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }
}
