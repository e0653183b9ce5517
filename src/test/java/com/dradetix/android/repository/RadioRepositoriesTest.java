/*
 * Calls AppConfigRepository, UserRepository, ChannelRepository and AlbumRepository against
 * StubServer and blocks on each result with blockingFirst(). Before each test RxAndroid's
 * main-thread scheduler is swapped for trampoline, so results meant for the main thread arrive
 * inline on the test thread; tearDown puts it back. Within a test, state kept between calls is
 * checked as well: the app config saved in SpUtils, the sign-in read back through BluetoothUtils,
 * and the bound device id in both BluetoothUtils and ServiceFactory's user info.
 */
package com.dradetix.android.repository;

import android.bluetooth.BluetoothDevice;

import com.clj.fastble.data.BleDevice;
import com.dradetix.android.app.exception.ServerCodeErrorException;
import com.dradetix.android.common.BluetoothUtils;
import com.dradetix.android.entity.AdvertConfigBean;
import com.dradetix.android.entity.AppConfigBean;
import com.dradetix.android.entity.ChannelListBean;
import com.dradetix.android.entity.album.AlbumListBean;
import com.dradetix.android.entity.album.AlbumMusicBean;
import com.dradetix.android.entity.home.HomeData;
import com.dradetix.android.http.ServiceFactory;
import com.dradetix.android.service.api.AppConfigApi;
import com.dradetix.android.ui.activity.AboutActivity;
import com.dradetix.baseproject.net.api.ApiClient;
import com.dradetix.baseproject.utils.SpUtils;
import com.netradio.stubs.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The radio app's repositories as its screens call them, answered by the replacement radio backend through the
 * Retrofit client RadioApplication sets up (with HeaderInterceptor's headers).
 */
@RunWith(RobolectricTestRunner.class)
public class RadioRepositoriesTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // the repositories hand results to the main thread, which is this test's thread
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        // Restores the default main-thread scheduler, so later tests in the same JVM do not
        // inherit trampoline.
        RxAndroidPlugins.reset();
    }

    @Test
    public void splashConfigIsFetchedKeptAndApplied() {
        AppConfigRepository repository = new AppConfigRepository();
        // Nothing is cached before loadAppConfig has completed, so the command list starts out
        // null.
        assertNull(repository.getCmdList());

        // One load fills several caches that the lines below read: the advert config, the command
        // list, the BLE names, the SpUtils entry and the home menu.
        AdvertConfigBean advert = repository.loadAppConfig().blockingFirst();

        assertFalse(advert.isSplash());
        assertFalse(repository.getCachedAdvertConfig().isCsj());
        assertEquals("AT+PLAY", repository.getCmdList().get(0).getCmd().get(0));
        // A freshly built repository already sees the names, so they come from saved state and not
        // from the instance that loaded them.
        assertEquals("[HYYP, M1(BLE)]", new AppConfigRepository().getBleNames().toString());
        assertEquals(1, SpUtils.getInstance().getObject("sp_app_config", AppConfigBean.class).getCmdList().size());
        assertTrue(repository.getCachedHomeMenu().useMenu());
    }

    @Test
    public void withoutTheServerTheSplashFallsBackToDefaultsAndTheBundledMenu() {
        // the bundled menu is read through the running app's context
        Robolectric.buildActivity(AboutActivity.class).setup();
        // Port 1 on loopback has nothing listening here, so every call through this API fails to
        // connect.
        AppConfigApi unreachable = new Retrofit.Builder().baseUrl("http://127.0.0.1:1/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build().create(AppConfigApi.class);
        // Overriding getService sends each of the repository's own calls to the unreachable API.
        AppConfigRepository repository = new AppConfigRepository() {
            @Override
            public AppConfigApi getService() {
                return unreachable;
            }
        };

        // Even with no server the advert config arrives as a value, with splash on, the first ad
        // source on and the second off, rather than as an error.
        AdvertConfigBean advert = repository.fetchAdvertConfig().blockingFirst();
        assertTrue(advert.isSplash() && advert.isCsj() && !advert.isYlh());
        // The menu comes from the bundled copy read through the app's context, which is why an
        // activity is set up first.
        HomeData menu = repository.fetchHomeMenu().blockingFirst();
        assertEquals("搜索电台、专辑", menu.getSearch().getData().getTitle());
        assertEquals(4, repository.getCachedHomeMenu().getMenu().getData().get(0).getList().size());
        // the app config itself can't be had: the splash is told so (and opens the main screen)
        assertTrue(repository.loadAppConfig().materialize().blockingFirst().isOnError());
    }

    @Test
    public void theServerAcceptsOnlyTheRadiosItsConfigNames() {
        AppConfigRepository repository = new AppConfigRepository();
        // HYYP is one of the names the config lists (see the [HYYP, M1(BLE)] check above), and
        // Headset is not.
        BluetoothDevice radio = ShadowBluetoothDevice.newInstance("11:22:33:44:55:66");
        shadowOf(radio).setName("HYYP");
        BluetoothDevice other = ShadowBluetoothDevice.newInstance("11:22:33:44:55:77");
        shadowOf(other).setName("Headset");

        // A refused device comes back as false and not as an error, so blockingFirst does not
        // throw.
        assertTrue(repository.bindBleDevice(new BleDevice(radio)).blockingFirst());
        assertFalse(repository.bindBleDevice(new BleDevice(other)).blockingFirst());
    }

    @Test
    public void signInCarriesTheTokenAndTheBoundRadioFollowsBindAndUnbind() {
        UserRepository users = ApiClient.create(UserRepository.class);
        // Signing in keeps the session, which BluetoothUtils.isLoggedIn() then reports.
        assertEquals("13800000001", users.login("13800000001", "1234").blockingFirst().getMobile());
        assertTrue(BluetoothUtils.isLoggedIn());

        // the server knows the user by the User-token header HeaderInterceptor adds
        assertEquals("13800000001", users.fetchUserInfo().blockingFirst().getMobile());
        // A successful bind stores the id in two places, BluetoothUtils and the user info held by
        // ServiceFactory.getUserApi(), and both are checked.
        assertTrue(users.bindDevice("RADIO-7", null).blockingFirst().isSuccess());
        assertEquals("RADIO-7", BluetoothUtils.getBoundDeviceId());
        assertEquals("RADIO-7", ServiceFactory.getUserApi().getUserInfo().getDeviceNo());

        // a radio bound to another account stays off this one
        users.login("13800000002", "1234").blockingFirst();
        // The second account is refused RADIO-7 and ends up with no bound device at all.
        assertFalse(users.bindDevice("RADIO-7", null).blockingFirst().isSuccess());
        assertFalse(BluetoothUtils.isDeviceBound());

        users.login("13800000001", "1234").blockingFirst();
        // Logging out clears the bound device, even for the account that had RADIO-7 bound.
        users.logout().blockingFirst();
        assertFalse(BluetoothUtils.isDeviceBound());
    }

    @Test
    public void channelsOfTheUsersAreaArePagedFromOneAndAMissingChannelIsAServerError() {
        ChannelRepository channels = ApiClient.create(ChannelRepository.class);
        // no location yet: the area is Beijing's
        assertEquals(2, channels.getUserChannelList(null, 1, 2).blockingFirst().size());
        assertEquals("北京音乐广播", channels.getUserChannelList(null, 2, 2).blockingFirst().get(0).getName());
        List<String> names = new ArrayList<>();
        // Searching by keyword with no area returns matches from more than one area.
        for (ChannelListBean channel : channels.getChannelList(null, "交通", null, 1, 20, null).blockingFirst()) {
            names.add(channel.getName());
        }
        assertEquals("[北京交通广播, 广州交通电台]", names.toString());

        // materialize() turns the error into a Notification, so blockingFirst returns it instead
        // of throwing, and the server's message is carried in ServerCodeErrorException.
        Throwable error = channels.getAlbumsByChannel("999").materialize().blockingFirst().getError();
        assertTrue(error instanceof ServerCodeErrorException);
        assertEquals("未找到频道", error.getMessage());
    }

    @Test
    public void albumListsAndTracksAreReadFromTheFmPayload() {
        AlbumRepository albums = ApiClient.create(AlbumRepository.class);
        List<AlbumListBean> national = albums.getFmAlbumList("409", 0, 20).blockingFirst();
        assertEquals(2, national.size());
        assertTrue(national.get(0).isChannel());

        List<AlbumMusicBean> tracks = albums.getFmAlbumTracks("201", false, 0, 20).blockingFirst();
        assertEquals("小兔子乖乖", tracks.get(0).getTitle());
        // Each track carries the album id it was requested with.
        assertEquals("201", tracks.get(2).getAlbumId());
    }
}
