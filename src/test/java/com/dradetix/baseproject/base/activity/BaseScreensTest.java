/*
 * Drives the base screen classes under Robolectric and checks what a subclass gets from them. Each
 * test builds an activity, or attaches a fragment, and reads or clicks views by id. It also
 * inspects the shadowed toast, permissions, WebView or main looper. The small static subclasses
 * nested here supply only the hooks each base class asks for: layout id, title, fragments and
 * titles, or URL and headers. The assertions therefore exercise the base class's own wiring of
 * title bar, lifecycle, disposables and back handling.
 */
package com.dradetix.baseproject.base.activity;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dradetix.baseproject.R;
import com.dradetix.baseproject.fragment.BaseTitleBarFragment;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseScreensTest {

    @Test
    public void titleBarScreenShowsItsLayoutTitleAndButtonsAndReleasesOnDestroy() {
        // setup() runs create, start, post-create, resume and visible, so every init hook of the
        // base class has run before the first assertion.
        ActivityController<TitleScreen> c = Robolectric.buildActivity(TitleScreen.class).setup();
        TitleScreen screen = c.get();
        // Fixes the hook order: initListener comes before initData. By then the binding has
        // already set the input field, which is why the first entry ends in true; binding views
        // any later would turn it false.
        assertEquals(Arrays.asList("initListener true", "initData"), screen.calls);
        // The centre text of the title bar is expected to carry getTitleText's value.
        assertEquals("关于", ((TextView) screen.findViewById(R.id.tv_center_text)).getText().toString());

        // Clicking the right text reaches onRightClick, which appends the third entry after the
        // two init calls.
        screen.findViewById(R.id.tv_right_text).performClick();
        assertEquals("right", screen.calls.get(2));

        // An empty Disposable is registered so the destroy step below shows whether the activity
        // disposes what was added through addDisposable.
        Disposable request = Disposables.empty();
        screen.addDisposable(request);
        // Even with false as the second argument the message is expected to appear as a toast,
        // read back through ShadowToast.
        screen.showMessage("已保存", false);
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // The left text of the title bar acts as back: clicking it finishes the activity.
        screen.findViewById(R.id.tv_left_text).performClick();
        assertTrue(screen.isFinishing());
        // Walking the controller through pause, stop and destroy must dispose the registered
        // request and unbind the view binding, which sets input back to null.
        c.pause().stop().destroy();
        assertTrue(request.isDisposed());
        assertNull(screen.input);
    }

    @Test
    public void permissionRequestAnswersFromTheSystem() {
        TitleScreen screen = Robolectric.buildActivity(TitleScreen.class).setup().get();
        // Permission answers come from the shadowed application: denied until grantPermissions,
        // then the request emits true, which blockingFirst waits for.
        assertFalse(screen.rxPermissions.isGranted(Manifest.permission.ACCESS_FINE_LOCATION));
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        assertTrue(screen.rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION).blockingFirst());
    }

    /**
     * TitleBarActivity subclass with only a layout, an empty initData and a title, so the centre
     * text can only come from getBarTitle.
     */
    public static class DeviceScreen extends TitleBarActivity {
        @Override
        protected int getLayoutId() {
            return R.layout.layout_page_load;
        }

        @Override
        protected void initData() {
        }

        @Override
        public String getBarTitle() {
            return "设备";
        }
    }

    /**
     * BaseActivity subclass that turns the title bar off; the test expects the title_bar view to
     * be present but GONE.
     */
    public static class BareScreen extends BaseActivity {
        @Override
        protected int getLayoutId() {
            return R.layout.layout_page_load;
        }

        @Override
        protected void initData() {
        }

        @Override
        protected boolean isTitleBarEnabled() {
            return false;
        }
    }

    @Test
    public void deviceScreensNameTheirTitleOrHideTheBar() {
        DeviceScreen device = Robolectric.buildActivity(DeviceScreen.class).setup().get();
        assertEquals("设备", ((TextView) device.findViewById(R.id.tv_center_text)).getText().toString());
        BareScreen bare = Robolectric.buildActivity(BareScreen.class).setup().get();
        assertEquals(View.GONE, bare.findViewById(R.id.title_bar).getVisibility());
    }

    /**
     * Two plain fragments paired index by index with two titles; the pager is expected to show one
     * page per fragment.
     */
    public static class TabScreen extends BaseTabActivity {
        @Override
        protected void initView() {
        }

        @Override
        public List<Fragment> getFragments() {
            return Arrays.asList(new Fragment(), new Fragment());
        }

        @Override
        public List<String> getTitles() {
            return Arrays.asList("在线电台", "广播电台");
        }
    }

    @Test
    public void tabsOverPagerFollowTitleClicks() {
        TabScreen screen = Robolectric.buildActivity(TabScreen.class).setup().get();
        // Idling the main looper runs posted work, so the indicator and pager have settled before
        // views are read.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = screen.findViewById(R.id.view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        TextView first = findText(screen.findViewById(R.id.magic_indicator), "在线电台");
        TextView second = findText(screen.findViewById(R.id.magic_indicator), "广播电台");
        // The accent colour marks the selected tab. The first tab has it right after setup;
        // clicking the second moves the pager to item 1 and the colour with it.
        int accent = screen.getResources().getColor(R.color.colorAccent);
        assertEquals(accent, first.getCurrentTextColor());

        second.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(accent, second.getCurrentTextColor());
        assertFalse(accent == first.getCurrentTextColor());
    }

    /**
     * Depth-first search of the view tree for a TextView whose text equals the given string. It
     * returns the first match in child order, or null if nothing matches; it is used to reach
     * indicator tabs by their titles.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Web screen with a local asset URL, one extra header and its title bar hidden.
     */
    public static class PageScreen extends BaseWebActivity {
        @Override
        public String getUrl() {
            return "file:///android_asset/page.html";
        }

        @Override
        protected Map<String, String> getHeaders() {
            return Collections.singletonMap("client", "android");
        }

        @Override
        protected boolean isTitleVisible() {
            return false;
        }
    }

    @Test
    public void webScreenLoadsItsUrlWithHeaders() {
        PageScreen screen = Robolectric.buildActivity(PageScreen.class).setup().get();
        // The shadow WebView records the last loadUrl call, so these lines check both the URL and
        // that the headers from getHeaders went with it.
        assertEquals("file:///android_asset/page.html", shadowOf(screen.webView).getLastLoadedUrl());
        assertEquals("android", shadowOf(screen.webView).getLastAdditionalHttpHeaders().get("client"));
        assertEquals(View.GONE, screen.titleBar.getVisibility());
        // Back on a page with no history is expected to finish the activity.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    /**
     * Title-bar fragment whose initView records whether its own layout is reachable from the view
     * it is given. That shows the base class hands initView the wrapped content, not a bare
     * layout.
     */
    public static class ChannelsFragment extends BaseTitleBarFragment {
        boolean viewSeen;

        @Override
        protected int getLayoutId() {
            return R.layout.layout_page_empty;
        }

        @Override
        protected void initView(View view) {
            viewSeen = view.findViewById(R.id.tv_page_empty_title) != null;
        }

        @Override
        protected void initData() {
        }

        @Override
        public boolean hasTitleBar() {
            return true;
        }

        @Override
        public String getTitleText() {
            return "电台列表";
        }

        @Override
        public int getLeftImageRes() {
            return R.mipmap.ic_back;
        }
    }

    @Test
    public void fragmentScreenWrapsItsLayoutUnderTitleBarWithBack() {
        // A plain AppCompatActivity hosts the fragment in android.R.id.content; commitNow runs the
        // transaction, view creation included, before the assertions.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ChannelsFragment fragment = new ChannelsFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertTrue(fragment.viewSeen);
        assertEquals("电台列表", ((TextView) fragment.getView().findViewById(R.id.tv_center_text)).getText().toString());
        // With a left image set, the left text acts as back and finishes the host activity.
        fragment.getView().findViewById(R.id.tv_left_text).performClick();
        assertTrue(host.isFinishing());
    }
}
