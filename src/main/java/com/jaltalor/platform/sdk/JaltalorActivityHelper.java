package com.jaltalor.platform.sdk;

import androidx.fragment.app.Fragment;

/**
 * The page stack of a JaltalorActivity: pushes pages, handles back, and keeps data pages hand on.
 */
public interface JaltalorActivityHelper {
    void addFragmentToStack(Fragment fragment);

    void startFragment(Fragment fragment);

    void showLastFragment();

    boolean onBackPressed();

    void destroyAll();

    Fragment getFragment();

    boolean showPageBackKey();

    void setShowPageBackKey(boolean show);

    boolean isChildPageFullScreen();

    void setChildPageFullScreen(boolean fullScreen);

    <T> T getTempData(String key);

    /**
     * Data one page leaves for another, read back with getTempData or taken out with
     * removeTempData. The caller chooses the type it reads back.
     */
    void putTempData(String key, Object value);

    <T> T removeTempData(String key);
}
