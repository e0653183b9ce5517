/*
 * Checks two screens of the bound radio against the stub server. The remote-control test taps
 * DeviceActivity's play/pause, previous and next views, and after each tap reads the status back
 * through StatusRepository to see the flag and mode values it set. The share test stores a user
 * with a device number in SpUtils, lets ShareDeviceActivity draw its QR code, and decodes that
 * bitmap with ZXing. setUp clears ApiClient's cached repositories and routes Rx work onto the
 * trampoline, and tearDown removes the Rx hooks.
 */
package com.dradetix.android.ui.activity.device;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ImageView;

import com.dradetix.android.entity.UserInfoBean;
import com.dradetix.android.entity.response.BaseResponse;
import com.dradetix.android.repository.StatusRepository;
import com.dradetix.baseproject.net.api.ApiClient;
import com.dradetix.baseproject.utils.SpUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.netradio.stubs.StubServer;
import com.netradio.tingduoduo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The bound radio's screens: its remote control through the server and its share code.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceScreensTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // repositories keep what they read (the signed-in user)
        Field repositories = ApiClient.class.getDeclaredField("instances");
        // The static cache is read with a null target and emptied, so repositories are rebuilt for
        // the test.
        repositories.setAccessible(true);
        ((Map<?, ?>) repositories.get(null)).clear();
        // Trampoline schedulers make each tap's request and its result run before performClick
        // returns, so state() sees the change at once.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    @Test
    public void remoteControlSetsTheRadiosStateOnTheServer() {
        // the server keys the state by the phone's id
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "phone-1");
        DeviceActivity screen = Robolectric.buildActivity(DeviceActivity.class).setup().get();

        // Play/pause toggles the state: the first tap leaves flag false and the second sets it
        // true.
        screen.findViewById(R.id.playPauseView).performClick();
        assertEquals(false, state().get("flag"));
        screen.findViewById(R.id.playPauseView).performClick();
        assertEquals(true, state().get("flag"));
        // Previous sets mode true, and next sets it false.
        screen.findViewById(R.id.iv_prev).performClick();
        assertEquals(true, state().get("mode"));
        // ButterKnife takes the next tap once the main thread has run
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.iv_next).performClick();
        assertEquals(false, state().get("mode"));
        // ButterKnife's tap lock is shared by every screen: let it open again
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Map<?, ?> state() {
        // A new StatusRepository reads the current status synchronously with blockingFirst, and
        // its data is read as a map of the fields the taps set.
        BaseResponse response = new StatusRepository().fetchStatus().blockingFirst();
        return (Map<?, ?>) response.getData();
    }

    @Test
    public void shareCodeCarriesTheBoundRadiosNumber() throws Exception {
        // The user with device number RADIO-42 is stored under user_info before the screen is
        // built, so the screen can take the number from it when set up.
        UserInfoBean user = new UserInfoBean();
        user.setDeviceNo("RADIO-42");
        SpUtils.getInstance().putObject("user_info", user);

        ShareDeviceActivity screen = Robolectric.buildActivity(ShareDeviceActivity.class).setup().get();

        // The drawable's bitmap is copied into an ARGB pixel array, passed to ZXing as luminance,
        // binarized and decoded as a QR code whose text must equal the stored number.
        Bitmap code = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.iv_code)).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
        assertEquals("RADIO-42", text);
    }
}
