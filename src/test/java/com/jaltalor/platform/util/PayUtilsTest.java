/*
 * Starts the stub server once per class and, before each test, sets the test credentials and
 * clears the signed-in user. get subscribes to an rxcore Observable and blocks through await until
 * an item or an error arrives. bought asks the payment API whether a user owns album 1003. The
 * test expects the paid album to need payment until ContentPlatform.setBought marks it bought, and
 * the free album never to need payment.
 */
package com.jaltalor.platform.util;

import com.jaltalor.platform.http.ApiFactory.Services;
import com.jaltalor.platform.http.bean.common.AlbumDetail;
import com.jaltalor.platform.http.bean.membership.PurchaseStatus;
import com.jaltalor.platform.user.SessionManager;
import com.jaltalor.rxcore.Observable;
import com.jaltalor.rxcore.Observer;
import com.netradio.stubs.ContentPlatform;
import com.netradio.stubs.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.jaltalor.rxcore.ObservableTest.await;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The purchase check on albums from the content server, whose billing answers unpaid until a test buys. */
@RunWith(RobolectricTestRunner.class)
public class PayUtilsTest {

    /**
     * One server serves all tests in the class, so its billing state carries across them.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Before
    public void setUp() {
        AppConfig.getInstance(RuntimeEnvironment.getApplication()).setCredentials("test-app-key", "test-secret", "test-sn");
        // A null credential means the requests go out with no signed-in user left over from
        // another test.
        SessionManager.getInstance().setCredential(null);
    }

    private static <T> T get(Observable<T> call) throws Exception {
        // Slot 0 holds the latest item and slot 1 the error; an array lets the anonymous observer
        // write results the outer method reads. If a call's only item is null and no error comes,
        // both slots stay null and await times out after 5 s.
        final Object[] result = new Object[2];
        call.subscribe(new Observer<T>() {
            public void onNext(T item) {
                result[0] = item;
            }

            public void onCompleted() {
            }

            public void onError(Throwable e) {
                result[1] = e;
            }
        });
        await(() -> result[0] != null || result[1] != null);
        // The server's error becomes the cause of the failure, so the test reports it.
        if (result[1] != null) throw new AssertionError((Throwable) result[1]);
        @SuppressWarnings("unchecked") T item = (T) result[0];
        return item;
    }

    private static boolean bought(String user) throws Exception {
        // Only album 1003 is asked about, and the first entry's flag is read.
        PurchaseStatus[] status = get(Services.getPaymentApi().openPayAlbumBoughtStatus("1003", null, user));
        return status[0].isHasBought();
    }

    @Test
    public void aPaidAlbumNeedsPayingUntilItIsBought() throws Exception {
        AlbumDetail paid = get(Services.getOpenPayApi().openPayBatchGetPaidAlbums("1003")).get(0);
        AlbumDetail free = get(Services.getAlbumApi().v2AlbumsRelativeAlbum(1002)).get(0);

        assertTrue(PayUtils.checkPay(paid, bought("pay-test")).needPay());
        // The free album is checked with bought false, so its needPay of false comes from the
        // album itself.
        assertFalse(PayUtils.checkPay(free, false).needPay());

        // This changes the stub's billing state, so the next query for this user answers bought.
        ContentPlatform.setBought("pay-test", 1003);
        assertFalse(PayUtils.checkPay(paid, bought("pay-test")).needPay());
    }
}
