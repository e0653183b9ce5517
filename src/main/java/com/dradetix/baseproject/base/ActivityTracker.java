/*
 * Keeps a list of live activities in creation order and a separate resumed-activity pointer; both
 * are updated from outside through add/remove and setCurrentActivity. The application is captured
 * whenever an activity is added, so getContext() and getApplication() return null until the first
 * add. startActivity and startIntent launch from the newest live activity when there is one,
 * otherwise from the application with FLAG_ACTIVITY_NEW_TASK.
 */
package com.dradetix.baseproject.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * The started activities in creation order and the one in front, kept current by
 * ActivityLifecycleHandler; toasts, image loads and intents take their context from here.
 */
public class ActivityTracker {
    private static final ActivityTracker INSTANCE = new ActivityTracker();

    /**
     * Guarded by this object's lock; every method that reads or changes the list is synchronized.
     */
    private final List<Activity> activities = new ArrayList<>();
    private Activity currentActivity;
    private Application application;

    public static ActivityTracker getInstance() {
        return INSTANCE;
    }

    public synchronized void add(Activity activity) {
        activities.add(activity);
        // Overwritten on every add, but all activities of the process share one Application, so
        // the value stays the same.
        application = activity.getApplication();
    }

    public synchronized void remove(Activity activity) {
        activities.remove(activity);
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    /**
     * The resumed activity, or null between one activity stopping and the next resuming.
     */
    public Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * The most recently created activity that is not destroyed yet.
     */
    public synchronized Activity getTopActivity() {
        // Last element of the list, or null when no activity is alive.
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /**
     * The most recently created activity of this class that is not destroyed yet, or null.
     */
    public synchronized Activity getActivity(Class clazz) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            // Exact class match, so an instance of a subclass of clazz is not returned; scanning
            // from the end yields the newest instance.
            if (activities.get(i).getClass() == clazz) return activities.get(i);
        }
        return null;
    }

    public Application getApplication() {
        return application;
    }

    public Context getContext() {
        return application;
    }

    public void startActivity(Class clazz) {
        Activity top = getTopActivity();
        // With no live activity, the Intent is built on the application, and startIntent then adds
        // FLAG_ACTIVITY_NEW_TASK, which a start from a non-activity context requires.
        startIntent(new Intent(top != null ? top : application, clazz));
    }

    public void startIntent(Intent intent) {
        Activity top = getTopActivity();
        if (top != null) {
            top.startActivity(intent);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            application.startActivity(intent);
        }
    }

    public synchronized void finishActivity(Class clazz) {
        // Iterates over a copy, so remove() calls that change the list cannot disturb the loop.
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass() == clazz) {
                activity.finish();
            }
        }
    }

    public synchronized void finishAllExcept(Class clazz) {
        for (Activity activity : new ArrayList<>(activities)) {
            // Exact class comparison, so instances of subclasses of clazz are finished as well.
            if (activity.getClass() != clazz) {
                activity.finish();
            }
        }
    }
}
