/*
 * Tracks the fragments shown inside the music page on a stack and opens new child pages through
 * the MusicPageFragment. On the back key it gives the top page the first chance, then pops the
 * fragment manager's back stack and this stack together and re-themes the status bar for the page
 * now on top. It also holds a map of temporary objects and flags for full-screen child pages and
 * back-key visibility. startFragment does nothing until addFragmentToStack has put a page on the
 * stack.
 */
package com.jaltalor.platform.sdk;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.jaltalor.platform.common.utils.StatusBarCompat;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.sdk.fragment.JaltalorMusicFragment;
import com.jaltalor.platform.ui.channel.MusicPageFragment;
import com.jaltalor.platform.util.BackPressHandler;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

/**
 * Activity辅助类
 */
public final class JaltalorActivityHelperImpl implements JaltalorActivityHelper {

    //fragment stack
    private Stack<Fragment> fragmentStack = new Stack<>();
    //子页面是否是全屏页面
    private boolean childPageFullScreen = true;
    //是否显示页面返回键
    private boolean pageBackKeyShown;

    //保存临时数据
    private Map<String, Object> tempData;
    private final FragmentActivity activity;
    /**
     * The page whose fragment manager runs every transaction and back-stack check here.
     * getFragment replaces it.
     */
    private MusicPageFragment musicFragment;

    public JaltalorActivityHelperImpl(FragmentActivity activity, JaltalorMusicFragment musicFragment) {
        this.activity = activity;
        tempData = new HashMap<String, Object>();

        //初始化音乐模块
        LocalAudioPlayer.getInstance(activity);
        this.musicFragment = musicFragment;
    }

    /**
     * 设置状态栏主题
     *
     * @param fragment
     */
    private void applyStatusBarTheme(Fragment fragment) {
        boolean darkTheme;
        // Fragments that do not implement StatusFontIcon get the dark theme.
        if (fragment instanceof StatusBarCompat.StatusFontIcon) {
            darkTheme = ((StatusBarCompat.StatusFontIcon) fragment).isDarkTheme();
        } else {
            darkTheme = true;
        }
        StatusBarCompat.renderStatusBarTheme(activity, darkTheme);
    }

    @Override
    public void addFragmentToStack(Fragment fragment) {
        // A fragment whose class name matches an entry replaces it in place, keeping its position.
        // Otherwise it goes on top. With [A, B], adding a new A gives [A', B].
        int size = fragmentStack.size();
        for (int i = 0; i < size; i++) {
            if (fragmentStack.get(i).getClass().getName().equals(fragment.getClass().getName())) {
                fragmentStack.set(i, fragment);
                return;
            }
        }
        fragmentStack.add(fragment);
    }

    @Override
    public void destroyAll() {
    }

    @Override
    public Fragment getFragment() {
        // Each call builds a new page and makes it the one used for later transactions and back
        // handling.
        musicFragment = new MusicPageFragment();
        return musicFragment;
    }

    @Override
    public <T> T getTempData(String key) {
        Object obj = tempData.get(key);
        // The cast is unchecked, so a wrong T surfaces as a ClassCastException where the caller
        // assigns the result.
        return obj == null ? null : (T) obj;
    }

    @Override
    public boolean isChildPageFullScreen() {
        return childPageFullScreen;
    }

    @Override
    public boolean onBackPressed() {
        // Counts entries on the music page's manager, which is where startFragment adds child
        // pages.
        int backCount = musicFragment.getFragmentManager().getBackStackEntryCount();
        if (fragmentStack.empty()) {
            return false;
        }
        //优先处理子页面的返回键事件
        if (fragmentStack.peek() instanceof BackPressHandler) {
            if (((BackPressHandler) fragmentStack.peek()).handleBackPress()) {
                return true;
            }
        }
        // Pops the manager's back stack and this stack in one step so they stay aligned, then
        // applies the theme of the page that is now visible.
        if (backCount > 0) {
            musicFragment.getFragmentManager().popBackStack();
            fragmentStack.pop();
            applyStatusBarTheme(fragmentStack.peek());
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void putTempData(String key, Object object) {
        tempData.put(key, object);
    }

    @Override
    public <T> T removeTempData(String key) {
        Object obj = tempData.remove(key);
        return obj == null ? null : (T) obj;
    }

    @Override
    public void setChildPageFullScreen(boolean isFullScreen) {
        this.childPageFullScreen = isFullScreen;
    }

    /**
     * 设置是否显示返回按钮
     *
     * @param show
     */
    @Override
    public void setShowPageBackKey(boolean show) {
        pageBackKeyShown = show;
    }

    @Override
    public void showLastFragment() {
        // Takes the entry just below the top, so the stack needs at least two entries.
        // commitAllowingStateLoss lets the show commit even after the activity state is saved.
        Fragment fragment = fragmentStack.get(fragmentStack.size() - 2);
        if (fragment.isHidden()) {
            FragmentTransaction ft = musicFragment.getFragmentManager().beginTransaction();
            ft.show(fragment);
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public boolean showPageBackKey() {
        return pageBackKeyShown;
    }

    /**
     * 新开fragment
     */
    @Override
    public void startFragment(Fragment addF) {
        if (fragmentStack.isEmpty()) {
            return;
        }
        // The current top is passed as the page being left, and the new page is pushed only after
        // the transaction is started.
        musicFragment.startFragment(fragmentStack.peek(), addF);
        fragmentStack.add(addF);
        applyStatusBarTheme(addF);
    }

}
