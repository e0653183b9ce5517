/*
 * Exercises the SDK's channel pages under Robolectric against the stub content server. Fragments
 * are added to a bare AppCompatActivity, the main looper is polled until expected text shows, and
 * each tap is checked through the next Intent the activity started, read back as JumpParams from
 * its jumpProxy extra. Channels are built from JSON with Gson, and several tests send events
 * through dispatchEvent or the RxEventBus instead of tapping views. setUp starts the stub server,
 * sets credentials and starts the player service, and tearDown stops the player.
 */
package com.jaltalor.platform.ui.channel;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.jaltalor.platform.common.cache.JumpParams;
import com.jaltalor.platform.dynamicpage.model.ActionEvent;
import com.jaltalor.platform.http.ApiFactory;
import com.jaltalor.platform.http.bean.channel.ChannelBean;
import com.jaltalor.platform.http.bean.channel.ChannelResponse;
import com.jaltalor.platform.player.audio.PlayerTestSupport;
import com.jaltalor.platform.sdk.channel.ChannelListCallback;
import com.jaltalor.platform.sdk.channel.ChannelListRequest;
import com.jaltalor.platform.sdk.channel.ChannelPage;
import com.jaltalor.platform.sdk.event.RxEventBus;
import com.jaltalor.platform.sdk.event.RxEventMessage;
import com.jaltalor.platform.sdk.exception.JaltalorException;
import com.jaltalor.platform.sdk.fragment.JaltalorMusicFragment;
import com.jaltalor.platform.ui.activity.DialogLoginActivity;
import com.jaltalor.platform.ui.activity.JumpProxyActivity;
import com.jaltalor.platform.ui.activity.UserProfileActivity;
import com.jaltalor.platform.ui.channel.album.user.CardListFragment;
import com.jaltalor.platform.util.AppConfig;
import com.jaltalor.rxcore.common.CommonObserver;
import com.netradio.stubs.StubServer;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The SDK's channel pages against the replacement content server: the content home's channel tabs, a channel's
 * page behind the licence gate, its rows and where their taps go, a banner's channel, a card's category tags.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelPagesTest {

    /**
     * Player service helper; setUp starts it and tearDown stops it after every test.
     */
    private final PlayerTestSupport player = new PlayerTestSupport();

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        AppConfig.getInstance(RuntimeEnvironment.getApplication()).setCredentials("test-app-key", "test-secret", "test-sn");
        // a sign-in refreshes the playlist (app start installs the playlist observers), which binds the player
        player.startService();
    }

    @After
    public void tearDown() {
        player.stop();
    }

    /**
     * commitNow attaches the fragment synchronously to the content root, so its views exist when
     * host returns; anything loaded from the network still needs the looper polling in shown.
     */
    private static AppCompatActivity host(Fragment fragment) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    /**
     * Parses the JSON into a ChannelBean and builds the page with no PageConfig, the flags true
     * and false, and page index 0.
     */
    private static ChannelFragment channel(String json) {
        return ChannelFragment.newInstance(new Gson().fromJson(json, ChannelBean.class), null, true, false, 0);
    }

    /** Runs the page's requests until it shows the text (up to 10 s). */
    private static List<String> shown(Activity a, String text) throws InterruptedException {
        // Runs at most 100 rounds of 200 ms of looper time plus 50 ms of real sleep, which is 20 s
        // simulated and at least 5 s real. The texts are returned even when the wait runs out, so
        // each caller checks contains itself.
        for (int i = 0; i < 100 && !texts(a.getWindow().getDecorView(), new ArrayList<>()).contains(text); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
        }
        return texts(a.getWindow().getDecorView(), new ArrayList<>());
    }

    /**
     * Same walk as in the other screen tests: visible TextViews only, in depth-first order, and a
     * hidden view hides its whole subtree.
     */
    private static List<String> texts(View v, List<String> into) {
        if (v.getVisibility() != View.VISIBLE) return into;
        if (v instanceof TextView) into.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), into);
        }
        return into;
    }

    /**
     * Unlike texts, this ignores visibility and returns the first TextView, in depth-first order,
     * whose text matches exactly; it returns null when there is none.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The page the activity opened next: a JumpProxyActivity and what it was asked to show. */
    private static JumpParams nextJump(Activity a) {
        // Removes the next started intent from the shadow's queue and fails the test unless that
        // intent targets JumpProxyActivity.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(JumpProxyActivity.class.getName(), next.getComponent().getClassName());
        return next.getParcelableExtra("jumpProxy");
    }

    @Test
    public void theContentHomeShowsItsChannelsAsTabsOpenOnTheDefaultOne() throws Exception {
        player.startService();
        AppCompatActivity activity = host(new MusicPageFragment());
        List<String> texts = shown(activity, "国学");
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("故事", "儿歌", "国学")));
        // The pager opens on index 1, the default channel, not on the first tab.
        assertEquals(1, ((ViewPager) activity.findViewById(com.jaltalor.platform.R.id.view_pager)).getCurrentItem());

        // the search box hands a search to the channel shown: the search page for the hot-word category
        activity.findViewById(com.jaltalor.platform.R.id.tv_search).performClick();
        JumpParams search = nextJump(activity);
        assertEquals(13, search.type);
        // The search jump is type 13, and its index equals the current pager position of 1.
        assertEquals(1, search.index);
        // the avatar (show mode 1) of a signed-out user asks to sign in first
        activity.findViewById(com.jaltalor.platform.R.id.iv_main_user_logo).performClick();
        assertEquals(DialogLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aChannelPageStopsAtTheLicenceGate() throws Exception {
        // The licence check is expected to fail on the stub, so the page shows the refusal text
        // instead of rows.
        AppCompatActivity activity = host(channel("{\"channelId\": \"fm1\", \"modeSet\": \"3|6\"}"));
        assertTrue(shown(activity, "licence not valid").contains("licence not valid"));
        // a sign-in meanwhile has no head rows to build again: the page stays as it is
        List<Throwable> errors = new ArrayList<>();
        // Sends errors that RxJava would report to its global handler into this list, so a failure
        // in the page's sign-in handling fails the assertion below instead of being lost. reset()
        // in the finally block gives later tests the default handler again.
        RxJavaPlugins.setErrorHandler(errors::add);
        try {
            RxEventBus.getInstance().post(1, new RxEventMessage(1, null));
            // Runs the main-thread work queued by the post before the error list is checked.
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            RxJavaPlugins.reset();
        }
        assertTrue(errors.toString(), errors.isEmpty());
    }

    /** A host that has not set its credentials yet: the gate has nothing to ask, the page shows its refusal. */
    @Test
    public void withoutCredentialsTheGateRefusesOnThePage() throws Exception {
        // Null credentials are set for this test only; setUp sets them again before the next test.
        AppConfig.getInstance(RuntimeEnvironment.getApplication()).setCredentials(null, null, null);
        AppCompatActivity activity = host(channel("{\"channelId\": \"fm1\"}"));
        assertTrue(shown(activity, "AppKey is Empty!!!").contains("AppKey is Empty!!!"));
    }

    @Test
    public void behindTheGateItsRowsShowAndOpenFreeAndPaidAlbumsTheirOwnWay() throws Exception {
        ChannelFragment page = channel("{\"channelId\": \"fm1\", \"modeSet\": \"3|6\"}");
        AppCompatActivity activity = host(page);
        final ChannelResponse[] head = new ChannelResponse[1];
        // Requests the channel's head rows directly from the API for channel fm1 with the
        // arguments 0, 2 and 20, so the test can pass the response to the page itself.
        ApiFactory.Services.getChannelApi().getChannelTop("fm1", 0, 2, 20).subscribeOnMainUI(new CommonObserver<ChannelResponse>() {
            @Override
            public void onNext(ChannelResponse response) {
                head[0] = response;
            }

            @Override
            public void onError(String msg) {
            }
        });
        // Polls at most 100 times with 100 ms of looper time plus 20 ms of sleep; if the request
        // never answers, head[0] is still null when it is passed on.
        for (int i = 0; i < 100 && head[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // Passes the loaded head to the page directly, so its rows are built even though the
        // page's own load stops at the gate.
        page.onChannelLoaded(head[0]);
        List<String> texts = shown(activity, "热门故事");
        // head rows by the channel's show modes (nav items: 3), then the card rows
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("睡前", "寓言", "热门故事", "伊索寓言", "恐龙探险队")));

        // a free album opens its page (1), a paid one its list (18)
        activity.findViewById(com.jaltalor.platform.R.id.layout_card_2).performClick();
        // The free album's card opens jump type 1 for album 1002; the paid album's card below
        // opens type 18 for album 1003.
        JumpParams free = nextJump(activity);
        assertEquals(1, free.type);
        assertEquals("1002", free.target);
        activity.findViewById(com.jaltalor.platform.R.id.layout_card_3).performClick();
        JumpParams paid = nextJump(activity);
        assertEquals(18, paid.type);
        assertEquals("1003", paid.target);
    }

    @Test
    public void typedTapsFollowTheirRules() throws Exception {
        ChannelFragment page = channel("{\"channelId\": \"fm2\"}");
        AppCompatActivity activity = host(page);

        // a subject is "id___tag": its loading page gets both; any other form opens nothing
        page.dispatchEvent(new ActionEvent(3588, "12___34", "专题"));
        // The value "12___34" is split at the triple underscore: the part before goes to target
        // and the part after to extra, with jump type 6.
        JumpParams subject = nextJump(activity);
        assertEquals(6, subject.type);
        assertEquals("12", subject.target);
        assertEquals("34", subject.extra);
        // Without the separator no activity starts, so the shadow has no next intent and returns
        // null.
        page.dispatchEvent(new ActionEvent(3588, "12", "专题"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // a search word goes to the search page of the hot-word category
        page.dispatchEvent(new ActionEvent(2561, "恐龙", null));
        JumpParams search = nextJump(activity);
        assertEquals(13, search.type);
        assertEquals("恐龙", search.target);

        // my subscriptions need a signed-in user: signed out, the login page opens
        page.dispatchEvent(new ActionEvent(3074, null, null));
        // Runs queued main-thread work first; of the three events, only this one's activity start
        // is checked after the looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DialogLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aBannersChannelShowsUnderItsTitle() throws Exception {
        AppCompatActivity activity = host(JumpChannelFragment.newInstance("fm1", "故事"));
        // The banner's page for channel fm1 shows its title "故事" above the same refusal the gate
        // gives a channel page.
        List<String> texts = shown(activity, "licence not valid");
        assertTrue(texts.toString(), texts.contains("故事"));
        assertTrue(texts.contains("licence not valid"));
    }

    @Test
    public void aCardsCategoryTagsOpenTheirCategory() throws Exception {
        AppCompatActivity activity = host(CardListFragment.newInstance("c11", "分类"));
        shown(activity, "儿童故事");
        // find ignores visibility and looks for an exact text match; it returns null if the tag
        // label was never found, and the loop below would then throw.
        View tag = find(activity.getWindow().getDecorView(), "儿童故事");
        while (!(tag.getParent() instanceof RecyclerView)) tag = (View) tag.getParent();
        // The loop has climbed from the label to the RecyclerView's direct child, the row that
        // takes the click; if no RecyclerView were above the label, the cast would fail at the
        // root.
        tag.performClick();
        // The category tag opens jump type 2, with the category id as target and the tag's text as
        // title.
        JumpParams category = nextJump(activity);
        assertEquals(2, category.type);
        assertEquals("1", category.target);
        assertEquals("儿童故事", category.title);
    }

    /** A host's avatar handler (PageConfig), created by its class on each tap. */
    public static class HostAvatar implements JaltalorMusicFragment.BtnClickListener {
        /**
         * Static so the test can read which activity was passed in, because the SDK creates the
         * handler from its class; it is never reset between tests.
         */
        static Activity tapped;

        @Override
        public void onBtnClickListener(Activity activity) {
            tapped = activity;
        }
    }

    @Test
    public void theAvatarOpensTheHostsHandlerWhenItGaveOneElseTheProfile() throws Exception {
        ChannelBean bean = new Gson().fromJson("{\"channelId\": \"fm2\"}", ChannelBean.class);
        // The PageConfig is given the handler's class, not an instance.
        ChannelFragment hosted = ChannelFragment.newInstance(bean, new JaltalorMusicFragment.PageConfig().setHeadClickListener(HostAvatar.class), true, false, 0);
        AppCompatActivity activity = host(hosted);
        hosted.dispatchEvent(new ActionEvent(3073, null, null));
        // Event 3073 calls the host's handler with the hosting activity, and nothing is started.
        assertEquals(activity, HostAvatar.tapped);
        assertNull(shadowOf(activity).getNextStartedActivity());

        ChannelFragment plain = channel("{\"channelId\": \"fm2\"}");
        AppCompatActivity other = host(plain);
        // Without a PageConfig, the same event opens UserProfileActivity.
        plain.dispatchEvent(new ActionEvent(3073, null, null));
        assertEquals(UserProfileActivity.class.getName(), shadowOf(other).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theSdksChannelListHeadsWithTheDefaultChannelElseTheFirst() throws Exception {
        final ChannelPage[] head = new ChannelPage[1];
        final List<ChannelPage> pages = new ArrayList<>();
        // onSuccess may be called more than once, as the fromCache flag suggests, so pages is
        // cleared before it is filled and a later call replaces the earlier result instead of
        // adding to it.
        new ChannelListRequest().loadChannels(new ChannelListCallback() {
            @Override
            public void onSuccess(ChannelPage first, ChannelPage[] rest, boolean fromCache, boolean sameAsCache) {
                head[0] = first;
                pages.clear();
                pages.addAll(Arrays.asList(rest));
            }

            @Override
            public void onFailure(JaltalorException e) {
            }
        });
        // Polls at most 100 times with 100 ms of looper time plus 20 ms of sleep, until the first
        // callback has set head[0].
        for (int i = 0; i < 100 && head[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // The stub's default channel heads the list, and the remaining two keep their original
        // order.
        assertEquals("儿歌", head[0].getTitle());
        assertEquals("故事", pages.get(0).getTitle());
        assertEquals("国学", pages.get(1).getTitle());
        assertTrue(head[0].getFragment() instanceof ChannelFragment);

        // with no default channel the first one heads; each page keeps its place in the list
        List<ChannelBean> plain = Arrays.asList(new Gson().fromJson("[{\"channelId\": \"a\"}, {\"channelId\": \"b\"}, {\"channelId\": \"c\"}]", ChannelBean[].class));
        // With three channels and no default, a heads the list and b and c make up the rest.
        android.util.Pair<ChannelPage, ChannelPage[]> split = new ChannelListRequest().toChannelPages(plain);
        assertEquals(2, split.second.length);
        // Each page keeps its index from the full list: c, the second of the rest, has pageIndex
        // 2, and the head has 0.
        assertEquals(2, split.second[1].getFragment().getArguments().getInt("pageIndex"));
        assertEquals(0, split.first.getFragment().getArguments().getInt("pageIndex"));
    }
}
