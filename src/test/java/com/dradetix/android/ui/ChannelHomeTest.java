/*
 * Opens ChannelClassifyActivity and ChannelSecActivity with StubServer answering, and reads what
 * they show by walking the visible view tree. Before each test ApiClient's static instances map is
 * emptied by reflection, so no repository from an earlier test hands over data it already read.
 * shown() waits for a given text by turns: each turn advances the main looper 200 ms of virtual
 * time and sleeps 100 ms of real time, because HTTP replies arrive on other threads. The home test
 * also checks where the bind button and the eighth type slot lead.
 */
package com.dradetix.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradetix.android.ui.activity.channel.ChannelClassifyActivity;
import com.dradetix.android.ui.activity.channel.ChannelSecActivity;
import com.dradetix.android.ui.activity.channel.ChannelTypeListActivity;
import com.dradetix.android.ui.activity.login.LoginActivity;
import com.dradetix.baseproject.net.api.ApiClient;
import com.netradio.stubs.StubServer;
import com.netradio.tingduoduo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The channel home (the user's channels under a header of place and channel types) and its recommended variant,
 * answered by the radio backend in stubs/server.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelHomeTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // repositories keep what they read
        Field repositories = ApiClient.class.getDeclaredField("instances");
        // The field is private and static, which is why it is made accessible and read with
        // get(null).
        repositories.setAccessible(true);
        ((Map<?, ?>) repositories.get(null)).clear();
    }

    /** Runs the screen's requests until it shows the text (up to 10 s). */
    private static List<String> shown(Activity a, String text) throws InterruptedException {
        // Idling alone would miss responses that have not yet arrived from the network threads,
        // and sleeping alone would not run posted UI work; each turn does both.
        for (int i = 0; i < 100 && !texts(a.getWindow().getDecorView(), new ArrayList<>()).contains(text); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(100);
        }
        // Returns the texts even when the wanted one never appeared, so the caller's assertion
        // message lists what was on screen.
        return texts(a.getWindow().getDecorView(), new ArrayList<>());
    }

    private static List<String> texts(View v, List<String> into) {
        // Views that are invisible or gone are skipped with all their children, so hidden text is
        // absent; the recommended-screen test relies on this when it checks that 新闻 is missing.
        if (v.getVisibility() != View.VISIBLE) return into;
        if (v instanceof TextView) into.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), into);
        }
        return into;
    }

    @Test
    public void channelHomeListsTheUsersChannelsUnderTheTypesAndAsksForSignInBeforeBinding() throws Exception {
        ChannelClassifyActivity home = Robolectric.buildActivity(ChannelClassifyActivity.class).setup().get();
        List<String> texts = shown(home, "北京新闻广播");
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("听广播", "绑定设备", "新闻", "北京新闻广播")));

        ArrayList<View> bind = new ArrayList<>();
        home.getWindow().getDecorView().findViewsWithText(bind, "绑定设备", View.FIND_VIEWS_WITH_TEXT);
        bind.get(0).performClick();
        // getNextStartedActivity takes the intent off the shadow's queue, so the next call sees
        // the one started by the 全部 click.
        assertEquals(LoginActivity.class.getName(), shadowOf(home.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // eight types or more: seven and 全部, which opens them all
        TextView all = (TextView) ((ViewGroup) home.findViewById(R.id.rv_type)).getChildAt(7);
        assertEquals("全部", all.getText().toString());
        all.performClick();
        assertEquals(ChannelTypeListActivity.class.getName(), shadowOf(home.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void recommendedChannelsHideTheTypes() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A plain host activity lets start() run with nothing else loaded, and its intent is then
        // captured and used to build the screen.
        ChannelSecActivity.start(host, 0);
        Intent open = shadowOf(host).getNextStartedActivity();
        ChannelSecActivity screen = Robolectric.buildActivity(ChannelSecActivity.class, open).setup().get();
        List<String> texts = shown(screen, "北京新闻广播");
        assertTrue(texts.toString(), texts.contains("北京新闻广播"));
        assertFalse(texts.toString(), texts.contains("新闻"));
    }
}
