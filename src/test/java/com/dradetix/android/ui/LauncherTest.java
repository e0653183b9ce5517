package com.dradetix.android.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.clj.fastble.BleManager;
import com.dradetix.android.ui.activity.AboutActivity;
import com.dradetix.android.ui.activity.RadioActivity;
import com.dradetix.baseproject.utils.SpUtils;
import com.jaltalor.platform.common.cache.JumpParams;
import com.jaltalor.platform.ui.activity.JumpProxyActivity;
import com.jaltalor.platform.ui.album.AlbumClassifyFragment;
import com.jaltalor.platform.util.AppConfig;
import com.netradio.stubs.StubServer;
import com.netradio.tingduoduo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launcher chain: splash, privacy consent, the main screen's category grid (from the content platform in
 * stubs/server) and what its taps and title-bar buttons open.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        AppConfig.getInstance(app).setCredentials("test-app-key", "test-secret", "test-sn");
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void tearDown() throws Exception {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
        // consent inits the BLE library with this test's application; the next test brings its own
        Field ble = BleManager.class.getDeclaredField("instance");
        ble.setAccessible(true);
        ble.set(null, null);
    }

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    private MainActivity mainWithGrid() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = main.findViewById(R.id.recyclerView);
        for (int i = 0; i < 100 && (grid.getAdapter() == null || grid.getAdapter().getItemCount() < 2); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        return main;
    }

    private static String label(RecyclerView grid, int position) {
        return ((TextView) grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv)).getText().toString();
    }

    @Test
    public void consentLeadsToTheCategoryGridWhoseTapOpensTheCategoryInTheSdksPageContainer() throws Exception {
        SpUtils.getInstance().putBoolean("agreed_agreement", false);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        assertTrue(SpUtils.getInstance().getBoolean("agreed_agreement", false));
        assertTrue(splash.isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());

        MainActivity main = mainWithGrid();
        RecyclerView grid = main.findViewById(R.id.recyclerView);
        assertEquals("电台", label(grid, 0));
        assertEquals("儿童故事", label(grid, 1));
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();

        Intent open = nextStarted();
        assertEquals(JumpProxyActivity.class.getName(), open.getComponent().getClassName());
        JumpParams params = open.getParcelableExtra("jumpProxy");
        assertEquals(2, params.type);
        assertEquals("儿童故事", params.title);
        assertEquals("1", params.target);
        JumpProxyActivity page = Robolectric.buildActivity(JumpProxyActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.getSupportFragmentManager().getFragments().get(0) instanceof AlbumClassifyFragment);
    }

    @Test
    public void refusingConsentClosesTheAppAndConsentGivenBeforeSkipsTheDialog() {
        SpUtils.getInstance().putBoolean("agreed_agreement", false);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_no).performClick();
        assertTrue(splash.isFinishing());
        assertFalse(SpUtils.getInstance().getBoolean("agreed_agreement", false));
        assertNull(nextStarted());

        SpUtils.getInstance().putBoolean("agreed_agreement", true);
        ShadowDialog.reset();
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void radioEntryOpensTheRadioScreen() throws Exception {
        RecyclerView grid = mainWithGrid().findViewById(R.id.recyclerView);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(RadioActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void titleBarOpensSearchAndThePlayerOnlyWithAPlaylist() throws Exception {
        MainActivity main = mainWithGrid();
        main.findViewById(R.id.tv_right_sec_text).performClick();
        Intent search = nextStarted();
        assertEquals(JumpProxyActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(13, ((JumpParams) search.getParcelableExtra("jumpProxy")).type);

        main.findViewById(R.id.tv_right_text).performClick();
        assertEquals("没有正在播放的音乐", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }

    @Test
    public void drawerItemsNeedABoundRadioWhereTheyControlIt() throws Exception {
        MainActivity main = mainWithGrid();
        main.onNavigationItemSelected(new com.google.android.material.navigation.NavigationView(main).getMenu()
                .add(0, R.id.nav_menu_control_device, 0, ""));
        assertEquals("请先绑定设备", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
        main.onNavigationItemSelected(new com.google.android.material.navigation.NavigationView(main).getMenu()
                .add(0, R.id.nav_menu_about, 0, ""));
        assertEquals(AboutActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
