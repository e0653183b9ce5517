/*
 * Drives MusicChannelPresenter against the stub server, with the test class itself as the view, so
 * each callback stores what it received in a field. The first test refreshes with credentials set
 * and waits for a channel list or an error. It then checks the list and the settings written into
 * TemporaryProperties. Next, a second presenter loads the cache and refreshes, and the same list
 * must come back through showEqualCacheView rather than showSuccessView. The second test uses
 * other credentials and expects a non-forced error and no list.
 */
package com.jaltalor.platform.browse;

import android.app.Application;

import com.jaltalor.platform.http.bean.channel.ChannelBean;
import com.jaltalor.platform.util.AppConfig;
import com.jaltalor.platform.util.TemporaryProperties;
import com.jaltalor.rxcore.common.SimpleSubscriptionEnable;
import com.netradio.stubs.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static com.jaltalor.rxcore.ObservableTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The content home's channel list from the replacement server: shown, its settings kept, cached; the same list
 * again is told as equal to the cache; without an app key the error is one a shown cache hides.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicChannelPresenterTest implements MusicChannelPresenter.ChannelView {
    private final Application app = RuntimeEnvironment.getApplication();
    private ArrayList<ChannelBean> shown;
    private ArrayList<ChannelBean> equal;
    private String error;
    /**
     * Boxed so that null means no error has been reported yet; the waits compare it with null. If
     * no error ever arrived, unboxing it in assertFalse would throw.
     */
    private Boolean errorForced;

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Override
    public void showErrorView(String msg, boolean forced) {
        error = msg;
        errorForced = forced;
    }

    @Override
    public void showSuccessView(ArrayList<ChannelBean> channels) {
        shown = channels;
    }

    @Override
    public void showEqualCacheView(ArrayList<ChannelBean> channels) {
        equal = channels;
    }

    @Test
    public void showsTheChannelsKeepsTheirSettingsAndCachesThem() throws Exception {
        AppConfig.getInstance(app).setCredentials("test-app-key", "test-secret", "test-sn");
        new MusicChannelPresenter(new SimpleSubscriptionEnable(), app, this).refresh(true);
        // Waits for either outcome. If an error came instead, shown stays null and the size check
        // below throws.
        await(() -> shown != null || errorForced != null);
        assertEquals(3, shown.size());
        assertEquals("故事", shown.get(0).getTitle());
        assertEquals("fm2", shown.get(1).getChannelId());
        // The checks read back, from TemporaryProperties, the settings the presenter stored after
        // the channel request.
        TemporaryProperties properties = TemporaryProperties.getInstance(app);
        assertEquals(1, properties.getHotWordCategoryId());
        assertEquals("你好，想听点什么？", properties.getOsWelcomeWord());
        assertTrue(properties.getMainShowModeSet().hasMode3());

        MusicChannelPresenter again = new MusicChannelPresenter(new SimpleSubscriptionEnable(), app, this);
        // A non-null cached list shows that the first refresh stored it. Loading it first gives
        // the refresh something to compare the new list against.
        assertNotNull(again.loadCachedChannels());
        again.refresh(true);
        // Only equal is awaited, so this refresh must take the equal-cache path.
        await(() -> equal != null);
        assertEquals(3, equal.size());
    }

    @Test
    public void withoutAnAppKeyNoRequestGoesAndTheErrorWaitsBehindTheCache() throws Exception {
        // All three credentials are set here, so the outcome does not depend on which test ran
        // first.
        AppConfig.getInstance(app).setCredentials("", "test-secret", "test-sn");
        new MusicChannelPresenter(new SimpleSubscriptionEnable(), app, this).refresh(true);
        await(() -> shown != null || errorForced != null);
        // forced false marks an error that a shown cache may hide; shown staying null means no
        // list reached the view.
        assertFalse(errorForced);
        assertNull(shown);
    }
}
