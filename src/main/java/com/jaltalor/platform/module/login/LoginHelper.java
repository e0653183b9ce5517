/*
 * Gets the signed-in user's id for a caller. checkLogin only reads the current credential. login
 * also opens the login activity and waits for either the login event or that activity's end,
 * whichever decides first. Each answer goes to one of the callback's two methods.
 */
package com.jaltalor.platform.module.login;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.jaltalor.platform.common.cache.AuthToken;
import com.jaltalor.platform.sdk.event.RxEventBus;
import com.jaltalor.platform.sdk.event.RxEventMessage;
import com.jaltalor.platform.user.SessionManager;
import com.jaltalor.platform.util.AppContext;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.SubscriptionEnable;
import com.jaltalor.rxcore.functions.Action1;

/**
 * The login gate: hands on the signed-in user's id, or has the user sign in first.
 */
public class LoginHelper {

    public interface LoginCallback {
        void onLoginSuccess(String userId);

        void onLoginFailure();
    }

    /**
     * Null when there is no stored credential or it has no user id.
     */
    private static String currentUserId() {
        AuthToken credential = SessionManager.getInstance().getCredential();
        return credential == null ? null : credential.getUserId();
    }

    /** Answers at once: success while signed in, failure otherwise. */
    public static void checkLogin(LoginCallback callback) {
        String userId = currentUserId();
        if (userId != null) {
            callback.onLoginSuccess(userId);
        } else {
            callback.onLoginFailure();
        }
    }

    /**
     * Success at once while signed in; otherwise opens the login screen and answers when the user
     * signs in there (login event 1, code 1), or fails when the screen closes without a sign-in.
     */
    public static void login(final LoginCallback callback) {
        if (currentUserId() != null) {
            callback.onLoginSuccess(currentUserId());
            return;
        }
        final Application app = AppContext.getApplication();
        // One-element arrays let each anonymous listener reach the other, which is created after
        // it.
        final Subscription[] subscription = new Subscription[1];
        final Application.ActivityLifecycleCallbacks[] closeWatch = new Application.ActivityLifecycleCallbacks[1];
        // Subscribed before the activity starts, so a sign-in event cannot arrive unseen.
        subscription[0] = RxEventBus.getInstance().toObservable(1, RxEventMessage.class).subscribe(new Action1<RxEventMessage>() {
            @Override
            public void call(RxEventMessage message) {
                // Other codes, or an event that comes while still signed out, are ignored and the
                // wait goes on.
                if (message.getCode() != 1 || currentUserId() == null) return;
                subscription[0].unsubscribe();
                // Both watchers are removed before the callback, so neither fires again for this
                // call.
                app.unregisterActivityLifecycleCallbacks(closeWatch[0]);
                callback.onLoginSuccess(currentUserId());
            }
        });
        closeWatch[0] = new LifecycleAdapter() {
            @Override
            public void onActivityDestroyed(Activity activity) {
                // Only the login activity's end matters; it is matched by class name.
                if (!activity.getClass().getName().equals(loginActivityName())) return;
                // A rotation destroys and recreates the activity, which does not count as closing
                // it.
                if (activity.isChangingConfigurations()) return;
                app.unregisterActivityLifecycleCallbacks(this);
                subscription[0].unsubscribe();
                // Failure is reported only when the user is still signed out.
                if (currentUserId() == null) callback.onLoginFailure();
            }
        };
        app.registerActivityLifecycleCallbacks(closeWatch[0]);
        Intent intent = new Intent().setClassName(app, loginActivityName());
        // Needed because the activity is started from the application context, not from an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        app.startActivity(intent);
    }

    public static void requestLogin(LoginCallback callback) {
        login(callback);
    }

    /** Answers at once, as checkLogin: the caller opens the login screen itself on failure. */
    public static void requestLogin(LoginCallback callback, SubscriptionEnable subscriptionEnable) {
        checkLogin(callback);
    }

    /**
     * The class is named as a string, so it is resolved at runtime rather than linked here; the
     * string must match the declared activity.
     */
    private static String loginActivityName() {
        return "com.jaltalor.platform.ui.activity.DialogLoginActivity";
    }

    /**
     * Empty implementations, so closeWatch overrides only onActivityDestroyed.
     */
    private static class LifecycleAdapter implements Application.ActivityLifecycleCallbacks {
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        public void onActivityStarted(Activity activity) {
        }

        public void onActivityResumed(Activity activity) {
        }

        public void onActivityPaused(Activity activity) {
        }

        public void onActivityStopped(Activity activity) {
        }

        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        public void onActivityDestroyed(Activity activity) {
        }
    }
}
