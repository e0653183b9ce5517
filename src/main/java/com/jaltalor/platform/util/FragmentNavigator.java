/*
 * A navigator only wraps the activity passed in, and each static factory builds a new one. Nothing
 * ties two instances together except the static login and player classes, which any caller may set
 * for the whole process. The fragment names route through show and the back names through back.
 * The login and player names fall back to fixed activity class names when no class was set.
 */
package com.jaltalor.platform.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.utils.StatusBarUtils;
import com.jaltalor.platform.sdk.JaltalorActivity;

/**
 * Opens the SDK's pages from an activity: a page is pushed on the activity's own page stack when it
 * is a JaltalorActivity, otherwise it opens in a JumpProxyActivity by class name. Also opens the
 * login and player screens, which a host may replace.
 */
public class FragmentNavigator {

    private static final String JUMP_PROXY = "com.jaltalor.platform.ui.activity.JumpProxyActivity";
    /**
     * Static, so a class set once applies to every navigator until it is set again; null restores
     * the fallback class name.
     */
    private static Class<? extends Activity> loginActivity;
    private static Class<? extends Activity> musicPlayerActivity;

    private final Activity activity;

    public FragmentNavigator(Activity activity) {
        this.activity = activity;
    }

    public static FragmentNavigator from(Activity activity) {
        return new FragmentNavigator(activity);
    }

    public static FragmentNavigator with(Activity activity) {
        return from(activity);
    }

    public static FragmentNavigator getInstance(Activity activity) {
        return from(activity);
    }

    public static FragmentNavigator obtain(Activity activity) {
        return from(activity);
    }

    public static FragmentNavigator toLogin(Activity activity) {
        return from(activity);
    }

    public static FragmentNavigator createLoginDialog(Activity activity) {
        return from(activity);
    }

    public static void setLoginActivity(Class<? extends Activity> clazz) {
        loginActivity = clazz;
    }

    public static void setMusicPlayerActivity(Class<? extends Activity> clazz) {
        musicPlayerActivity = clazz;
    }

    public int getContainerId() {
        return R.id.layout_jump_proxy_root;
    }

    public void show(Fragment fragment) {
        // A null fragment or activity is ignored without any error.
        if (fragment == null || activity == null) return;
        // Inside a JaltalorActivity the fragment instance itself is started. Elsewhere only its
        // class name and arguments travel in the intent, so any state set on the instance outside
        // its arguments is not carried.
        if (activity instanceof JaltalorActivity) {
            ((JaltalorActivity) activity).getJaltalorActivityHelper().startFragment(fragment);
            return;
        }
        Intent intent = new Intent().setClassName(activity, JUMP_PROXY);
        intent.putExtra("fragmentClass", fragment.getClass().getName());
        Bundle args = fragment.getArguments();
        // putExtras runs after the class name is put, so an argument keyed "fragmentClass"
        // replaces it.
        if (args != null) intent.putExtras(args);
        activity.startActivity(intent);
    }

    public void showFragment(Fragment fragment) {
        show(fragment);
    }

    public void startFragment(Fragment fragment) {
        show(fragment);
    }

    public void navigate(Fragment fragment) {
        show(fragment);
    }

    public void navigateTo(Fragment fragment) {
        show(fragment);
    }

    public void push(Fragment fragment) {
        show(fragment);
    }

    /** Back on the activity's page stack, or the activity's own back. */
    public void back() {
        // Uses the same helper that show starts fragments with when the activity is a
        // JaltalorActivity.
        if (activity instanceof JaltalorActivity) {
            ((JaltalorActivity) activity).getJaltalorActivityHelper().onBackPressed();
        } else if (activity != null) {
            activity.onBackPressed();
        }
    }

    public void goBack() {
        back();
    }

    public void startLogin() {
        if (activity == null) return;
        // A class set by setLoginActivity wins. Otherwise the dialog login activity is started by
        // name, and it must be declared in the app's manifest for startActivity to succeed.
        Intent intent = loginActivity != null ? new Intent(activity, loginActivity)
                : new Intent().setClassName(activity, "com.jaltalor.platform.ui.activity.DialogLoginActivity");
        activity.startActivity(intent);
    }

    public void openLoginPage() {
        startLogin();
    }

    public void openLogin() {
        startLogin();
    }

    /**
     * The no-argument navigate and show open login, unlike navigate(Fragment) and show(Fragment),
     * which open a page.
     */
    public void navigate() {
        startLogin();
    }

    public void show() {
        startLogin();
    }

    public static void openPlayer(Activity activity) {
        if (activity == null) return;
        // The same fallback scheme as startLogin, with the player activity.
        Intent intent = musicPlayerActivity != null ? new Intent(activity, musicPlayerActivity)
                : new Intent().setClassName(activity, "com.jaltalor.platform.ui.activity.MusicPlayerActivity");
        activity.startActivity(intent);
    }

    public static void openPlayer(Activity activity, boolean fromEntrance) {
        openPlayer(activity);
    }

    public static void showPlayer(Activity activity) {
        openPlayer(activity);
    }

    public static void startMusicPlayer(Activity activity) {
        openPlayer(activity);
    }

    /** Lets the activity's content run under a transparent status bar. */
    public static void applyImmersive(Activity activity) {
        StatusBarUtils.setFullScreen(activity);
    }

    public void reset() {
        if (activity == null) return;
        android.view.View decor = activity.getWindow().getDecorView();
        // Clears only the layout-fullscreen and layout-stable bits, keeping every other flag the
        // decor view has.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                & ~(android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE));
    }
}
