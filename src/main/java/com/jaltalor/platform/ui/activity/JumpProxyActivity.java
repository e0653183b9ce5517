/*
 * Hosts pages as fragments. The root page is built from a JumpParams type code in the launching
 * intent, or, failing that, from a class name extra. Pages opened later through
 * FragmentStackHelper.startFragment are added on top with slide animations, hide the page beneath
 * them and each get one back-stack entry. The helper keeps its own Stack that mirrors the fragment
 * manager as the root plus one fragment per back-stack entry, and back presses finish the activity
 * when the two disagree. After every push, pop or restore, the status bar text colour is reapplied
 * for the top fragment. Pages can also pass objects to each other by key through the helper's temp
 * data map.
 */
package com.jaltalor.platform.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.jaltalor.reflect.ClassLoaderUtil;
import com.jaltalor.platform.R;
import com.jaltalor.platform.common.cache.JumpParams;
import com.jaltalor.platform.common.utils.StatusBarCompat;
import com.jaltalor.platform.common.utils.StatusBarUtils;
import com.jaltalor.platform.sdk.JaltalorActivity;
import com.jaltalor.platform.sdk.JaltalorActivityHelper;
import com.jaltalor.platform.ui.base.swipe.SwipeBackActivity;
import com.jaltalor.platform.ui.album.AlbumClassifyFragment;
import com.jaltalor.platform.ui.channel.JumpChannelFragment;
import com.jaltalor.platform.ui.album.PlaylistFragment;
import com.jaltalor.platform.ui.album.AlbumCategoryFragment;
import com.jaltalor.platform.ui.album2.AlbumFragment;
import com.jaltalor.platform.ui.downloadedalbum.DownloadedAlbumDetailFragment;
import com.jaltalor.platform.ui.listen.ListenListDetailFragment;
import com.jaltalor.platform.ui.search.SearchFragment;
import com.jaltalor.platform.ui.subject.AllCategoryFragment;
import com.jaltalor.platform.ui.subject.AllSubjectCategoryFragment;
import com.jaltalor.platform.ui.subject.SubjectAlbumDetailFragment;
import com.jaltalor.platform.ui.subject.SubjectLoadingFragment;
import com.jaltalor.platform.ui.subject.SubjectTrackDetailFragment;
import com.jaltalor.platform.ui.vip.VipBuyFragment;
import com.jaltalor.platform.util.BackPressHandler;
import com.jaltalor.platform.util.Logger;
import com.jaltalor.platform.util.fragment.AlbumFragmentFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

/**
 * 描述: 封装打开fragment的需求，按跳转参数创建fragment并承载。
 *
 */
public class JumpProxyActivity extends SwipeBackActivity implements JaltalorActivity {

    /*
     * 页面跳转流程：

  1. intent放入自定义类型JumpParams，按类型解析获取对应的fragment
  2. activity就是个容器框架，传入进来的只是用于创建fragment
  */

    private JaltalorActivityHelper jaltalorHelper;

    /**
     * Owned by one activity instance. Its invariant is fragmentStack.size() == backStackEntryCount
     * + 1, because the root is committed without a back-stack entry while each pushed page adds
     * exactly one. Several interface methods are fixed answers or no-ops: showPageBackKey is
     * false, isChildPageFullScreen is true, and getFragment returns null.
     */
    static class FragmentStackHelper implements JaltalorActivityHelper {

        /**
         * Index 0 is the root page and the top is the visible page; it only holds fragments hosted
         * in layout_jump_proxy_root.
         */
        private Stack<Fragment> fragmentStack = new Stack<>();
        private final JumpProxyActivity activity;

        /**
         * A plain per-helper map; onCreate builds a new helper every time, so entries do not
         * survive activity recreation.
         */
        private Map<String, Object> tempData;

        public FragmentStackHelper(JumpProxyActivity activity) {
            this.activity = activity;
            tempData = new HashMap<>();
        }

        @Override
        public void addFragmentToStack(Fragment startFragment) {
            fragmentStack.add(startFragment);
        }

        @Override
        public <T> T getTempData(String key) {
            // Unchecked cast to whatever type the caller assigns to; a value of another type fails
            // with ClassCastException at the caller, and a missing key yields null.
            return (T) tempData.get(key);
        }

        @Override
        public boolean showPageBackKey() {
            return false;
        }

        @Override
        public boolean isChildPageFullScreen() {
            return true;
        }

        @Override
        public void setChildPageFullScreen(boolean fullScreen) {
        }

        @Override
        @Deprecated
        public Fragment getFragment() {
            return null;
        }

        @Override
        public void destroyAll() {
        }

        /**
         * 返回栈不匹配，或者没有子页面时关闭页面
         */
        @Override
        public boolean onBackPressed() {
            int backStackEntryCount = activity.getSupportFragmentManager().getBackStackEntryCount();
            Logger.log("JaltalorActivityHelper onBackPressed() backStackEntryCount = ", backStackEntryCount,fragmentStack.size() );
            // Checks the mirror invariant. For example, with the root plus one pushed page there
            // is 1 entry and a stack size of 2, so the check passes; any other pairing finishes
            // the activity.
            if (backStackEntryCount + 1 != fragmentStack.size()){//保护页面，异常数据
                activity.finish();
                return true;
            }
            if (fragmentStack.isEmpty()) {
                activity.finish();
                return true;
            }

            // The top page gets the first chance to consume the key; if it handles it, nothing is
            // popped.
            if (fragmentStack.peek() instanceof BackPressHandler && ((BackPressHandler) fragmentStack.peek()).handleBackPress()) {
                return true;
            }
            if (backStackEntryCount > 0) {
                // popBackStack() is asynchronous, but the mirror is popped at once so that the
                // status bar theme is taken from the page that will become visible.
                activity.getSupportFragmentManager().popBackStack();
                fragmentStack.pop();

                activity.applyStatusBarTheme(fragmentStack.peek());
                return true;
            }
            // With no back-stack entries only the root remains, so back closes the activity. Every
            // branch returns true, so the activity's default back handling is never reached
            // through this helper.
            activity.finish();
            return true;
        }

        /**
         * 若上一个fragment被隐藏，则将其显示出来。
         */
        @Override
        public void showLastFragment() {
            // Needs at least two pages; the page directly beneath the top, at size - 2, is the one
            // startFragment hid.
            if (fragmentStack.size() > 1) {
                Fragment lastFragment = fragmentStack.get(fragmentStack.size() - 2);

                Logger.log("SwipeTAG","showLastFragment() isHidden = " + lastFragment.isHidden());
                if (lastFragment.isHidden()) {
                    @SuppressLint("CommitTransaction")
                    FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.show(lastFragment);
                    // commitAllowingStateLoss does not throw after the state has been saved, but
                    // this show may then be lost on restore.
                    fragmentTransaction.commitAllowingStateLoss();
                }
            }
        }

        @Override
        public void startFragment(Fragment fragment) {
            // A root must already have been registered through addFragmentToStack; otherwise the
            // request is silently ignored.
            if (fragmentStack.isEmpty()) return;

            int animIn = R.anim.jaltalor_slide_in_from_right;
            int animOut = R.anim.jaltalor_slide_out_to_right;
            @SuppressLint("CommitTransaction")
            FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
            // The arguments are enter, exit, popEnter and popExit. The new page slides in from the
            // right, the covered page plays jaltalor_open_fragment_cache, nothing animates when a
            // page is uncovered, and a popped page slides out to the right.
            fragmentTransaction.setCustomAnimations(animIn, R.anim.jaltalor_open_fragment_cache, 0, animOut);

            // add rather than replace keeps the page beneath alive; it is only hidden, so it keeps
            // its view state when it is shown again.
            fragmentTransaction.add(R.id.layout_jump_proxy_root, fragment);
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            // One entry per pushed page keeps backStackEntryCount equal to the stack size minus
            // one.
            fragmentTransaction.addToBackStack("jaltalorMusic");
            fragmentTransaction.hide(fragmentStack.peek());

            fragmentTransaction.commitAllowingStateLoss();

            // The mirror is updated after the commit is queued and before the theme is applied, so
            // the theme follows the new top.
            fragmentStack.add(fragment);

            activity.applyStatusBarTheme(fragment);
        }

        @Override
        public void putTempData(String key, Object value) {
            tempData.put(key, value);
        }

        @Override
        public <T> T removeTempData(String key) {
            return (T) tempData.remove(key);
        }

        @Override
        public void setShowPageBackKey(boolean show) {
        }
    }

    /**
     * Maps jumpParams.type to a new fragment, passing along the id, title, extra, tag, flag,
     * index, target or extras that each page needs. A null jumpParams, or a type with no case (for
     * example 14), returns null, which makes onCreate fall back to the class-name path.
     */
    private Fragment createFragment(JumpParams jumpParams) {
        if (jumpParams == null) {
            return null;
        }

        Fragment originFragment;
        Logger.log("parseJumpFragment() type =", jumpParams.type);
        switch (jumpParams.type) {
            case 1:
                originFragment = AlbumFragmentFactory.getInstance().createAlbumFragment(this, jumpParams.getId(), jumpParams.extra);
                break;
            case 2:
                originFragment = AlbumClassifyFragment.newInstance(jumpParams.getId(), jumpParams.getTitle());
                break;
            case 3:
                originFragment = new PlaylistFragment();
                break;
            case 4:
                originFragment = new AlbumFragment();
                break;
            case 5:
                originFragment = new AllCategoryFragment();
                break;
            case 6:
                originFragment = SubjectLoadingFragment.newInstance(jumpParams.getId(), jumpParams.extra, jumpParams.getTitle());
                break;
            case 7:
                originFragment = AlbumFragmentFactory.getInstance().createAlbumFragment(this, jumpParams.getId(), jumpParams.getTitle(), false);
                break;
            case 8:
                originFragment = SubjectAlbumDetailFragment.newInstance(jumpParams.getId(),jumpParams.getTitle(), false);
                break;
            case 9:
                originFragment = SubjectTrackDetailFragment.newInstance(jumpParams.getId(), jumpParams.getTitle(), false);

                break;
            case 10:
                originFragment = com.jaltalor.platform.ui.subject.AlbumClassifyFragment.newInstance(jumpParams.getId(), jumpParams.getTitle());
                break;
            case 11:
                originFragment = SubjectLoadingFragment.newInstance(jumpParams.getId(), jumpParams.getTitle());
                break;
            case 12:
                originFragment = AllSubjectCategoryFragment.newInstance(jumpParams.index);
                break;
            case 13:
                originFragment = SearchFragment.newInstance(jumpParams.index, jumpParams.tag, jumpParams.target);
                break;
            case 15:
                originFragment = DownloadedAlbumDetailFragment.newInstance(jumpParams.extras);
                break;
            case 16:
                originFragment = AlbumFragmentFactory.getInstance().createAlbumFragment(this, jumpParams.getId(), jumpParams.tag, jumpParams.flag);
                break;
            case 17:
                originFragment = JumpChannelFragment.newInstance(jumpParams.getId(), jumpParams.getTitle());
                break;
            case 18:
                originFragment = AlbumFragmentFactory.getInstance().createAlbumFragment(this, jumpParams.getId(), jumpParams.extra, jumpParams.getTitle());
                break;
            case 19:
                originFragment = AlbumCategoryFragment.newInstance(jumpParams.getId(), jumpParams.getTitle());
                break;
            case 20:
                originFragment = ListenListDetailFragment.newInstance(jumpParams.getId());
                break;
            case 21:
                originFragment = AlbumFragmentFactory.getInstance().createCategoryFragment(this, jumpParams.getId(), jumpParams.getTitle());
                break;
            case 22:
                originFragment = AlbumFragmentFactory.getInstance().createAlbumFragment(this, jumpParams.getId(), "100009", jumpParams.getId(), jumpParams.tag);
                break;
            case 23:
                originFragment = new VipBuyFragment();

                break;
            case 24:
                originFragment = com.jaltalor.platform.ui.album2.AlbumCategoryFragment.newInstance(jumpParams.getId(), jumpParams.getTitle());
                break;
            default:
                originFragment = null;
                break;
        }

        return originFragment;
    }

    /*
     * 按跳转类型打开页面。
     *
     * @param jumpType  跳转类型
     */
    public static void start(Context context, @SuppressWarnings("SameParameterValue") int jumpType) {
        // Only the type code is set, so this suits types whose fragment needs no id or title, such
        // as 3, 4, 5 or 23.
        JumpParams jumpParams = new JumpParams(jumpType);
        Intent intent = new Intent(context, JumpProxyActivity.class);
        intent.putExtra("jumpProxy", jumpParams);
        context.startActivity(intent);
    }

    /**
     * 改变状态栏文字颜色
     * 依赖打开的fragment自身实现StatusBarCompat.StatusFontIcon
     */
    private void applyStatusBarTheme(Fragment fragment) {
        // Fragments that do not implement StatusFontIcon default to true, which the inline comment
        // calls dark mode.
        StatusBarCompat.renderStatusBarTheme(this, fragment instanceof StatusBarCompat.StatusFontIcon ? ((StatusBarCompat.StatusFontIcon) fragment).isDarkTheme() : true);//默认深色模式
    }

    @Override
    public JaltalorActivityHelper getJaltalorActivityHelper() {
        return jaltalorHelper;
    }

    @Override
    public void onBackPressed() {
        // With FragmentStackHelper this call always returns true, so super.onBackPressed() is not
        // reached.
        if (!jaltalorHelper.onBackPressed()) super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jaltalor_activity_jump_proxy);
        StatusBarUtils.setFullScreen(this);

        jaltalorHelper = new FragmentStackHelper(this);
        // After recreation, the fragment manager has already restored the pages, so the mirror is
        // rebuilt from them. Returning afterwards avoids adding a second root on top of them. Temp
        // data is not restored.
        if (savedInstanceState != null) {
            // Rebuild the mirror from the restored pages, root first, matching the restored back stack.
            Fragment restoredTop = null;
            for (Fragment restored : getSupportFragmentManager().getFragments()) {
                // Only fragments hosted in the root container are mirrored; fragments in other
                // containers or without a view have a different id and are skipped.
                if (restored != null && restored.getId() == R.id.layout_jump_proxy_root) {
                    jaltalorHelper.addFragmentToStack(restored);
                    restoredTop = restored;
                }
            }
            // If nothing was restored into the container, creation falls through to the intent as
            // on a first launch.
            if (restoredTop != null) {
                applyStatusBarTheme(restoredTop);
                return;
            }
        }
        JumpParams jumpParams = getIntent().getParcelableExtra("jumpProxy");
        Fragment fragment = createFragment(jumpParams);
        if (fragment == null){//按类名创建fragment
            // The fallback reads the class name from the "fragmentClass" extra and hands the
            // fragment all of the intent's extras as its arguments.
            fragment = (Fragment) ClassLoaderUtil.newInstance(getIntent().getStringExtra("fragmentClass"));
            if (fragment != null) fragment.setArguments(getIntent().getExtras());
        }
        // When neither the type code nor the class name yields a fragment, the activity closes
        // without showing anything.
        if (fragment == null) {
            finish();
            return;
        }

        Bundle fragmentData = fragment.getArguments();
        if (fragmentData == null) fragmentData = new Bundle();
        // Merges into any existing arguments rather than replacing them, adding the
        // isJumpProxyActivity = true flag.
        fragmentData.putBoolean("isJumpProxyActivity", true);
        fragment.setArguments(fragmentData);

        @SuppressLint("CommitTransaction")
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The root is committed without addToBackStack, leaving 0 entries against a stack size of
        // 1, which is the invariant onBackPressed checks.
        fragmentTransaction.replace(R.id.layout_jump_proxy_root, fragment);
        fragmentTransaction.commitAllowingStateLoss();

        jaltalorHelper.addFragmentToStack(fragment);
        applyStatusBarTheme(fragment);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // destroyAll() is empty in FragmentStackHelper, so this call currently has no effect.
        jaltalorHelper.destroyAll();
    }

}
