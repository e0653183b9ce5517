/*
 * Counts started activities through one ActivityLifecycleCallbacks registered on the application.
 * The count going from 0 to 1 fires onForeground on every listener, and going back to 0 fires
 * onBackground. addListener calls register, so the first listener installs the callbacks, and all
 * state is static and shared by the process.
 */
package com.ximalaya.ting.android.xmtrace.net;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells when the app comes to the foreground (its first activity starts) and goes to the
 * background (its last started activity stops), and which activity is in front.
 */
public class AppLifecycle {

    public interface LifecycleListener {
        void onForeground();

        void onBackground();
    }

    /**
     * Copy-on-write, so the callbacks can iterate while listeners are added from another thread.
     */
    private static final List<LifecycleListener> listeners = new CopyOnWriteArrayList<>();
    private static Application application;
    private static int startedCount;
    /**
     * Weak, so holding the front activity doesn't keep it alive. getCurrentActivity can return
     * null.
     */
    private static WeakReference<Activity> currentActivity = new WeakReference<>(null);

    private static final Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Set on both start and resume, so it follows the activity that last came forward.
            currentActivity = new WeakReference<>(activity);
            // Post-increment: listeners fire only for the start that moves the count from 0 to 1.
            // Switching activities starts the new one before stopping the old, so the count goes
            // 1, 2, 1 and nothing fires.
            if (startedCount++ == 0) {
                for (LifecycleListener listener : listeners) {
                    listener.onForeground();
                }
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            currentActivity = new WeakReference<>(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // The guard keeps the count from going negative when an activity started before
            // register stops. For example, a count of 0 and one stop leaves 0 and fires nothing.
            if (startedCount > 0 && --startedCount == 0) {
                for (LifecycleListener listener : listeners) {
                    listener.onBackground();
                }
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    /**
     * Watches the activities of the context's application; a new application (a new process
     * start) drops the listeners of the previous one.
     */
    public static synchronized void register(Context context) {
        Application app = (Application) context.getApplicationContext();
        // Same application, so there is nothing to do: repeated addListener calls install the
        // callbacks once.
        if (app == application) {
            return;
        }
        if (application != null) {
            application.unregisterActivityLifecycleCallbacks(callbacks);
        }
        // The listeners and count belonged to the old application, so they are reset before
        // watching the new one.
        listeners.clear();
        startedCount = 0;
        application = app;
        app.registerActivityLifecycleCallbacks(callbacks);
    }

    public static void addListener(Context context, LifecycleListener listener) {
        register(context);
        // Added after register, since register may clear the list.
        listeners.add(listener);
    }

    public static Activity getCurrentActivity() {
        return currentActivity.get();
    }
}
