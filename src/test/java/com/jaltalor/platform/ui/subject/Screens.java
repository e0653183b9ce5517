/*
 * Test helper that hosts an SDK page as a fragment inside a Robolectric FragmentActivity. Before
 * building the activity it initializes the platform, starts the player service and the stub
 * content server, and sets test credentials. shown then steps the main looper until some visible
 * TextView carries the wanted text, and returns every visible text in tree order. The player
 * started by show is kept in a static field, so each show should be paired with stop in the test's
 * teardown.
 */
package com.jaltalor.platform.ui.subject;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.jaltalor.platform.JaltalorPlatform;
import com.jaltalor.platform.player.audio.PlayerTestSupport;
import com.jaltalor.platform.util.AppConfig;
import com.netradio.stubs.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Hosts an SDK page in an activity (with the player service) against the replacement content server and reads what it shows. */
public final class Screens {
    /**
     * Set by show and cleared by stop; null while no page is hosted.
     */
    private static PlayerTestSupport player;

    private Screens() {
    }

    /**
     * Works even if show was never called, because a null player is skipped; nulling it means a
     * second stop does nothing.
     */
    public static void stop() {
        if (player != null) player.stop();
        player = null;
    }

    public static FragmentActivity show(Fragment page) throws Exception {
        JaltalorPlatform.init(RuntimeEnvironment.getApplication());
        player = new PlayerTestSupport();
        player.startService();
        StubServer.start();
        // The credentials are set before the page is committed, so requests the page makes while
        // it is created already carry them.
        AppConfig.getInstance(RuntimeEnvironment.getApplication()).setCredentials("test-app-key", "test-secret", "test-sn");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow runs the transaction at once, so the page's views are in the window when show
        // returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return host;
    }

    /** Lets the page's requests answer until it shows the text (up to 10 s); returns what it shows. */
    public static List<String> shown(FragmentActivity host, String text) throws InterruptedException {
        // A round advances the looper clock 200 ms, so delayed main-thread posts run, and sleeps
        // 100 ms of real time for IO threads; 100 rounds bound it near 10 s. It returns the texts
        // even if the wanted one never appears.
        for (int i = 0; i < 100 && !texts(host.getWindow().getDecorView(), new ArrayList<String>()).contains(text); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(100);
        }
        return texts(host.getWindow().getDecorView(), new ArrayList<String>());
    }

    /**
     * Walks the tree depth-first, parent before children. A view that is not VISIBLE (INVISIBLE or
     * GONE) drops its whole subtree, and any TextView subclass counts too.
     */
    private static List<String> texts(View v, List<String> into) {
        if (v.getVisibility() != View.VISIBLE) return into;
        if (v instanceof TextView) into.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), into);
        }
        return into;
    }
}
