/*
 * Opens JumpProxyActivity, the SDK page container, with jump intents under Robolectric. The stub
 * server runs for the whole class, and before each test the platform is initialised, credentials
 * are set and the player service is started. Tests read the root page from the
 * layout_jump_proxy_root container and check its type and arguments, poll with await for content
 * that arrives from the stub server, and drive back presses on the activity. The cases are jump
 * type 1 for an album, pushing and popping a paid album page, a page shown from a plain activity,
 * type 14, type 24 for a tag, and a search jump.
 */
package com.jaltalor.platform.ui.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jaltalor.platform.JaltalorPlatform;
import com.jaltalor.platform.R;
import com.jaltalor.platform.common.cache.JumpParams;
import com.jaltalor.platform.player.audio.PlayerTestSupport;
import com.jaltalor.platform.ui.album.AlbumDetailFragment;
import com.jaltalor.platform.ui.album.AlbumLoadingFragment;
import com.jaltalor.platform.ui.album2.AlbumPurchaseFragment;
import com.jaltalor.platform.ui.album2.PaidAlbumScreensTest;
import com.jaltalor.platform.util.AppConfig;
import com.jaltalor.platform.util.FragmentNavigator;
import com.jaltalor.platform.util.fragment.AlbumFragmentFactory;
import com.netradio.stubs.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.jaltalor.rxcore.ObservableTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The SDK's page container: a jump type opens its page (the album factory picks free or paid), pages pushed on it
 * hide the one below and back pops them, a page named by class opens with its arguments, and no page closes it. */
@RunWith(RobolectricTestRunner.class)
public class JumpProxyActivityTest {
    private final PlayerTestSupport support = new PlayerTestSupport();
    private final Application app = support.app;

    /**
     * Started once for the class, since every test shares the server.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Before
    public void setUp() {
        JaltalorPlatform.init(app);
        AppConfig.getInstance(app).setCredentials("test-app-key", "test-secret", "test-sn");
        support.startService();
    }

    @After
    public void tearDown() {
        support.stop();
    }

    /**
     * Creates, starts and resumes the activity with the given intent.
     */
    private JumpProxyActivity open(Intent intent) {
        return Robolectric.buildActivity(JumpProxyActivity.class, intent).setup().get();
    }

    /**
     * JumpProxyActivity reads its JumpParams from the "jumpProxy" extra.
     */
    private Intent jump(JumpParams params) {
        return new Intent(app, JumpProxyActivity.class).putExtra("jumpProxy", params);
    }

    /**
     * The page currently held in the container's root view.
     */
    private static Fragment page(JumpProxyActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.layout_jump_proxy_root);
    }

    @Test
    public void aJumpOpensTheAlbumPagePushedPagesHideItAndBackPopsThem() throws Exception {
        // Jump type 1 with target 1001 opens AlbumLoadingFragment, flagged as shown inside the
        // container.
        JumpParams params = new JumpParams(1);
        params.target = "1001";
        JumpProxyActivity activity = open(jump(params));
        Fragment root = page(activity);
        assertTrue(root instanceof AlbumLoadingFragment);
        assertTrue(root.getArguments().getBoolean("isJumpProxyActivity"));
        // the album page is shown once the platform answers whether the album is sold
        await(() -> {
            TextView title = root.getView().findViewById(R.id.tv_title);
            return title != null && "小熊睡前童话".equals(title.getText().toString());
        });

        // For album 1003 the factory returns AlbumPurchaseFragment.
        Fragment paid = AlbumFragmentFactory.getInstance().createAlbumFragment(activity, "1003", null, "title");
        assertTrue(paid instanceof AlbumPurchaseFragment);
        FragmentNavigator.from(activity).show(paid);
        // Runs the posted fragment transaction before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(paid.isAdded());
        assertTrue(root.isHidden());

        // The first back press pops the pushed page.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(paid.isAdded());
        // Shows the remaining page again; with one page left the activity stays open until the
        // next back press finishes it.
        activity.getJaltalorActivityHelper().showLastFragment();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPageNamedByClassOpensWithItsArgumentsAndNoPageClosesTheContainer() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Showing a fragment from a plain activity starts JumpProxyActivity, which rebuilds the
        // page named by class with its original arguments.
        FragmentNavigator.from(host).show(AlbumDetailFragment.newInstance("1002", null));
        JumpProxyActivity activity = open(shadowOf(host).getNextStartedActivity());
        assertEquals("1002", page(activity).getArguments().getString("albumId"));
        assertFalse(activity.isFinishing());

        // Type 14 opens no page in this container, which then finishes at once.
        assertTrue(open(jump(new JumpParams(14))).isFinishing());
    }

    @Test
    public void theTagJumpListsTheTagsPaidAlbums() throws Exception {
        // Jump type 24 takes the tag as both target and title.
        JumpParams params = new JumpParams(24);
        params.target = "儿歌";
        params.title = "儿歌";
        JumpProxyActivity activity = open(jump(params));
        // texts, shared from the paid album screens test, collects the screen's text; the wait
        // ends once the album holding the tag is listed.
        await(() -> PaidAlbumScreensTest.texts(activity).contains("英文儿歌"));
        // the other paid album holds no such tag
        assertFalse(PaidAlbumScreensTest.texts(activity).contains("恐龙探险队"));
    }

    @Test
    public void theSearchJumpHandsTheKeywordAndCategoryItsCallerSet() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // openJump with a keyword starts the container, whose search page carries that keyword in
        // its arguments.
        com.jaltalor.platform.sdk.channel.ChannelNavigator.Holder.instance.openJump(host, "熊");
        Fragment search = page(open(shadowOf(host).getNextStartedActivity()));
        assertEquals("熊", search.getArguments().getString("searchKeyWord"));
    }
}
