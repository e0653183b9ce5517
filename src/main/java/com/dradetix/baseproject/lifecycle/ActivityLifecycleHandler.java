/*
 * Registered as application-wide lifecycle callbacks, it adds each created activity to the
 * tracker, removes it on destroy, and marks the resumed one as current.
 */
package com.dradetix.baseproject.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.dradetix.baseproject.base.ActivityTracker;
import com.dradetix.umenglib.UmengPageStats;

/**
 * Keeps ActivityTracker and Umeng page statistics in step with every activity's lifecycle.
 */
public class ActivityLifecycleHandler implements Application.ActivityLifecycleCallbacks {
    ActivityTracker tracker = ActivityTracker.getInstance();

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        tracker.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        tracker.setCurrentActivity(activity);
        UmengPageStats.onResume(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        UmengPageStats.onPause(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // When activity A starts B, B is resumed before A stops, so an unconditional clear would
        // wipe B. Only the activity still marked current is cleared.
        if (tracker.getCurrentActivity() == activity) {
            tracker.setCurrentActivity(null);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        tracker.remove(activity);
    }
}
