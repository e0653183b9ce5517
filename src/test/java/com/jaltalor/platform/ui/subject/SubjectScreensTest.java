/*
 * Drives the subject, category and listen list screens through Screens, which hosts each fragment
 * in an activity, and checks the texts they show and what taps on them do. Each test shows one
 * fragment and reads back its shown texts. It then taps a text view that find locates and checks
 * the list count or the intent that was started. Screens.stop runs after every test and ends the
 * host, so the next test starts anew.
 */
package com.jaltalor.platform.ui.subject;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltalor.platform.R;

import com.jaltalor.platform.ui.listen.ListenListDetailFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static com.jaltalor.platform.ui.subject.Screens.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Subject pages (a subject's albums or audios, all subject categories) and listen lists, from the content server. */
@RunWith(RobolectricTestRunner.class)
public class SubjectScreensTest {

    @After
    public void close() {
        // Runs after every test, failed ones included, so a host left by one test cannot carry
        // into the next.
        Screens.stop();
    }

    /** The visible text view showing the text. */
    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void aSubjectShowsItsAlbumsAndATagOfItsFilterNarrowsThem() throws Exception {
        FragmentActivity host = Screens.show(SubjectLoadingFragment.newInstance("s2", "寓言里的道理"));
        List<String> texts = shown(host, "恐龙探险队");
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("寓言里的道理", "标签", "全部", "寓言", "童话", "伊索寓言", "恐龙探险队")));

        RecyclerView albums = host.findViewById(R.id.recycler_view);
        int before = albums.getAdapter().getItemCount();
        find(host.getWindow().getDecorView(), "童话").performClick();
        // only the dinosaur album holds the tag
        for (int i = 0; i < 50 && albums.getAdapter().getItemCount() == before; i++) {
            // Each round moves the main looper clock 200 ms so posted work runs, then sleeps 100
            // ms for background loading. After 50 rounds, about 5 s of real time, the loop gives
            // up and the assertion below reports the unchanged count.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            Thread.sleep(100);
        }
        // Exactly one album fewer: a count that dropped by more, or not at all, fails here.
        assertEquals(before - 1, albums.getAdapter().getItemCount());
    }

    @Test
    public void anAudioSubjectListsItsAudios() throws Exception {
        FragmentActivity host = Screens.show(SubjectLoadingFragment.newInstance("s3", "儿歌连连唱"));
        List<String> texts = shown(host, "Twinkle Twinkle Little Star");
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("两只老虎", "小星星", "Twinkle Twinkle Little Star")));
        // the loading state is over once the audios show
        ViewGroup loading = host.findViewById(R.id.layout_loading_space);
        assertEquals(View.GONE, loading.getChildAt(0).getVisibility());
    }

    @Test
    public void allSubjectCategoriesShowTheirSubjectsAndATappedOneOpensTheCategorysColumns() throws Exception {
        FragmentActivity host = Screens.show(AllSubjectCategoryFragment.newInstance(0));
        List<String> texts = shown(host, "儿歌连连唱");
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("分类", "故事专题", "睡前好故事", "寓言里的道理", "儿歌专题", "儿歌连连唱")));

        find(host.getWindow().getDecorView(), "寓言里的道理").performClick();
        // The tap starts an activity rather than swapping a fragment, so the intent is read from
        // the host's shadow. Its extras name the fragment to host and give the category and
        // subject ids from the server data.
        Intent columns = shadowOf(host).getNextStartedActivity();
        assertEquals(AlbumClassifyFragment.class.getName(), columns.getStringExtra("fragmentClass"));
        assertEquals("sc1", columns.getStringExtra("categoryId"));
        assertEquals("s2", columns.getStringExtra("subjectId"));
    }

    @Test
    public void aListenListShowsItsIntroAndItsAlbums() throws Exception {
        // the list holds two albums and a track
        FragmentActivity host = Screens.show(ListenListDetailFragment.newInstance("1"));
        List<String> texts = shown(host, "经典儿歌100首");
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("宝宝睡前精选", "睡前适合听的专辑和声音", "小熊睡前童话", "经典儿歌100首")));
    }
}
