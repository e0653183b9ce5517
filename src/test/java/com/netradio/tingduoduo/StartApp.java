package com.netradio.tingduoduo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltalor.platform.util.AppConfig;
import com.jaltalor.platform.player.audio.PlayerTestSupport;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.netradio.stubs.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: runs the app as Android would, from the manifest's LAUNCHER activity,
 * following each activity it starts, and prints what each screen shows.
 * Optional -Dsteps="click:id_name,back,..." acts as a user on the screen that is showing.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer.start();
        // Android hands a bound service's binder to its client; under Robolectric the player service is handed on here
        new PlayerTestSupport().startService();
        // a device's decoder reads a stream's length; the stand-ins serve one short tone for every track, so a stream
        // the content player opens is given the length the platform lists for its track
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            LocalAudioPlayer player = LocalAudioPlayer.peekInstance();
            Playable playing = player != null ? player.getCurrentPlayable() : null;
            return playing != null && playing.getDuration() > 0 ? new ShadowMediaPlayer.MediaInfo(playing.getDuration() * 1000, 100) : null;
        });
        // the content SDK's credentials, which a host app holds from its content vendor (the tests' own)
        AppConfig.getInstance(RuntimeEnvironment.getApplication()).setCredentials("test-app-key", "test-secret", "test-sn");
        // The package limit keeps the match to this app's own LAUNCHER activities; with several,
        // the first found is used.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) {
            System.out.println("START: the manifest names no LAUNCHER activity");
            return;
        }
        String launcher = found.get(0).activityInfo.name;
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(launcher).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("START: the launcher " + launcher + " is not in the build yet");
            return;
        }
        // launch() follows every activity started on the way, so current is the screen left
        // showing.
        Activity current = launch(cls, main.setClassName(RuntimeEnvironment.getApplication(), launcher));
        // With no property there is one empty step, skipped below, so only the start is printed.
        String steps = System.getProperty("steps", "");
        for (String step : steps.split(",")) {
            if (step.trim().isEmpty() || current == null) continue;
            System.out.println("STEP: " + step);
            if (step.equals("back")) {
                current.onBackPressed();
            } else if (step.startsWith("click:")) {
                // substring(6) drops the "click:" prefix; "click:title=Home" looks for #title
                // showing Home.
                View v = find(current, step.substring(6));
                if (v == null) System.out.println("  no visible view " + step.substring(6));
                // a tap lands on the nearest clickable view holding the one named (a list row for its text)
                while (v != null && !v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
                if (v != null) v.performClick();
            }
            // Settling first lets a click's results, a started activity among them, arrive before
            // follow() looks for one.
            settle(current);
            current = follow(current);
        }
    }

    private Activity launch(Class<? extends Activity> cls, Intent intent) throws InterruptedException {
        System.out.println("\n=== SCREEN " + cls.getName());
        // setup() takes the activity through create, start and resume and makes it visible.
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
        Activity a = c.get();
        settle(a);
        print(a);
        // follow() calls launch() again for a started activity, so screens started one after
        // another are walked to the last.
        return follow(a);
    }

    /** Lets the main looper run while the screen's requests answer (up to 3 s), until it starts another screen. */
    private void settle(Activity a) throws InterruptedException {
        // 30 rounds of 100 ms: the looper's clock moves on and real time passes too, so answers
        // from other threads can reach the main looper. The peek leaves the started intent for
        // follow() to take.
        for (int i = 0; i < 30 && shadowOf(a).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Launches what the activity started, or reprints it; returns the screen now showing. */
    private Activity follow(Activity a) throws InterruptedException {
        // This takes the intent off the queue, unlike the peek in settle().
        Intent next = shadowOf(a).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            try {
                return launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
            } catch (ClassNotFoundException e) {
                System.out.println("START: " + next.getComponent().getClassName() + " is not in the build yet");
            }
        } else if (next != null) {
            System.out.println("START: intent " + next);
        }
        if (a.isFinishing()) System.out.println("(" + a.getClass().getSimpleName() + " finished)");
        else print(a);
        return a;
    }

    private void print(Activity a) {
        System.out.println("--- " + a.getClass().getSimpleName() + (a.isFinishing() ? " (finishing)" : ""));
        dump(a.getWindow().getDecorView(), "  ");
        // The shown dialogs include ones already dismissed, hence the isShowing check.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.getWindow() != null) {
                System.out.println("  [dialog " + d.getClass().getSimpleName() + "]");
                dump(d.getWindow().getDecorView(), "    ");
            }
        }
    }

    private View find(Activity a, String idName) {
        // Dialogs are searched before the activity, since they cover it.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.getWindow() != null) {
                View v = findIn(d.getWindow().getDecorView(), idName);
                if (v != null) return v;
            }
        }
        return findIn(a.getWindow().getDecorView(), idName);
    }

    private View findIn(View v, String idName) {
        // A hidden view hides its whole subtree, so neither it nor its children match.
        if (v.getVisibility() != View.VISIBLE) return null;
        // "id_name=text" names the view with that id showing that text
        String[] named = idName.split("=", 2);
        // Depth-first: the first view in layout order with the id, and the text if given, wins.
        if (named[0].equals(idName(v)) && (named.length == 1 || (v instanceof TextView && named[1].equals(((TextView) v).getText().toString())))) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = findIn(g.getChildAt(i), idName);
                if (f != null) return f;
            }
        }
        return null;
    }

    private static String idName(View v) {
        if (v.getId() == View.NO_ID) return "";
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }

    private void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        StringBuilder line = new StringBuilder(indent).append(v.getClass().getSimpleName());
        String id = idName(v);
        if (!id.isEmpty()) line.append(" #").append(id);
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            line.append(" \"").append(((TextView) v).getText()).append('"');
        }
        System.out.println(line);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }
}
