/*
 * Robolectric tests of the album browsing fragments: the classify page with its attribute tabs,
 * the filtered lists, the category lists, a paid album page in push mode, and the "more" popup.
 * All requests go to StubServer, which is started once for the class. Each test adds its fragments
 * to a bare AppCompatActivity with commitNow, reads the list rows with column(), and clicks views
 * by their text with tap(). Results are checked through what the views show, the extras of the
 * next started activity, the push listener, or handleBackPress. The tall screen qualifier lets the
 * lists lay out enough rows to be read as children.
 */
package com.jaltalor.platform.ui.album;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.jaltalor.platform.JaltalorPlatform;
import com.jaltalor.platform.R;
import com.jaltalor.platform.http.bean.track.MetadataContainer.MetadataAttribute;
import com.jaltalor.platform.player.audio.PlayerTestSupport;
import com.jaltalor.platform.ui.activity.JumpProxyActivity;
import com.jaltalor.platform.ui.base.adapter.TitledFragmentPagerAdapter;
import com.jaltalor.platform.sdk.XYPushAudioToDeviceManager;
import com.jaltalor.platform.sdk.entity.XYAlbums;
import com.jaltalor.platform.sdk.entity.XYAudioEntity;
import com.jaltalor.platform.util.AppConfig;
import com.jaltalor.platform.util.fragment.AlbumFragmentFactory;
import com.netradio.stubs.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.jaltalor.rxcore.ObservableTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A category tapped on the radio's main screen: its classify page (one tab per attribute), the filtered album
 * lists and the category album lists, against the replacement content server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class AlbumClassifyPagesTest {
    /**
     * The player service is started only in the tests that need it, while stop() runs after every
     * test.
     */
    private final PlayerTestSupport player = new PlayerTestSupport();
    private AppCompatActivity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Before
    public void setUp() {
        // Credentials are set before each activity is built, so requests made by the fragments
        // carry them.
        AppConfig.getInstance(RuntimeEnvironment.getApplication()).setCredentials("test-app-key", "test-secret", "test-sn");
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        player.stop();
    }

    private <F extends Fragment> F show(F fragment) {
        // commitNow returns with the fragment's view created. Each call adds another fragment to
        // the same content frame; the last test shows two fragments this way.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /** the texts of the views with this id in the list's rows, in order */
    private static List<String> column(Fragment page, int id) {
        List<String> texts = new ArrayList<>();
        ViewGroup list = page.getView().findViewById(R.id.recycler_view);
        // Only rows that are laid out are read, and rows with no TextView under this id are
        // skipped, so the result lists just the visible values.
        for (int i = 0; i < list.getChildCount(); i++) {
            View text = list.getChildAt(i).findViewById(id);
            if (text instanceof TextView) texts.add(((TextView) text).getText().toString());
        }
        return texts;
    }

    private static Fragment currentTab(Fragment page) {
        ViewPager pager = page.getView().findViewById(R.id.view_pager);
        // Gives the adapter's fragment for the pager's current position, so the tests read the
        // list on the tab being shown.
        return ((TitledFragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
    }

    private static void tap(Fragment page, String text) {
        tap(page.getView(), text);
    }

    private static boolean tap(View view, String text) {
        // Returns true once a view has been clicked, so a false result lets await retry until the
        // text appears, as the push test does.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            // the tap lands on the nearest clickable view: the chip itself, or the row holding the text
            while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
            view.performClick();
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tap(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void aCategoryShowsATabPerAttributeWithItsAlbums() throws Exception {
        AlbumClassifyFragment page = show(AlbumClassifyFragment.newInstance("1", "儿童故事"));
        await(() -> ((ViewPager) page.getView().findViewById(R.id.view_pager)).getAdapter() != null);
        ViewPager pager = page.getView().findViewById(R.id.view_pager);
        // Category 1 has two attributes, so two tabs are expected, and the first tab holds one
        // album.
        assertEquals(Arrays.asList("0-3岁", "3-6岁"), ((TitledFragmentPagerAdapter) pager.getAdapter()).getTitles());
        await(() -> column(currentTab(page), R.id.tv_title).equals(Arrays.asList("小熊睡前童话")));

        pager.setCurrentItem(1);
        await(() -> column(currentTab(page), R.id.tv_title).equals(Arrays.asList("伊索寓言", "恐龙探险队")));
    }

    @Test
    public void filtersAndSortsNarrowTheListAndAnAlbumTapOpensIt() throws Exception {
        AlbumClassifyFragment page = show(AlbumClassifyFragment.newInstance("1", "儿童故事"));
        await(() -> ((ViewPager) page.getView().findViewById(R.id.view_pager)).getAdapter() != null);
        ((ViewPager) page.getView().findViewById(R.id.view_pager)).setCurrentItem(1);
        Fragment tab = currentTab(page);
        await(() -> column(tab, R.id.tv_title).size() == 2);

        tap(tab, "最新");
        // The "newest" sort reverses the two albums, and the "fable" filter then leaves one of
        // them.
        await(() -> column(tab, R.id.tv_title).equals(Arrays.asList("恐龙探险队", "伊索寓言")));
        tap(tab, "寓言");
        await(() -> column(tab, R.id.tv_title).equals(Arrays.asList("伊索寓言")));

        tap(tab, "伊索寓言");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlbumLoadingFragment.class.getName(), next.getStringExtra("fragmentClass"));
        // Tapping an album row opens AlbumLoadingFragment for the tapped album, id "1002".
        assertEquals("1002", next.getStringExtra("albumId"));
    }

    @Test
    public void aPaidAlbumOfACategoryOpensItsPurchasePage() throws Exception {
        player.startService();
        AlbumCategoryFragment category = show(AlbumCategoryFragment.newInstance("2", "儿歌"));
        await(() -> column(category, R.id.tv_album_title).contains("英文儿歌"));
        tap(category, "英文儿歌");
        // The album page is built from the intent the tap started, and the buy button is awaited
        // because the page fills in after loading.
        JumpProxyActivity album = Robolectric.buildActivity(JumpProxyActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        await(() -> album.findViewById(R.id.btn_buy) != null);
        assertEquals("9.9元 购买专辑", ((TextView) album.findViewById(R.id.btn_buy)).getText().toString());
    }

    @Test
    public void inPushModeAPaidAlbumGoesToTheDeviceWithItsLockedTracksPaid() throws Exception {
        // Push mode is process-wide, so the finally block sets Normal mode back for the other
        // tests.
        JaltalorPlatform.setSDKMode(JaltalorPlatform.SDKMode.Push);
        player.startService();
        List<XYAlbums> albums = new ArrayList<>();
        List<Boolean> paid = new ArrayList<>();
        // The listener records each pushed album and the shouldPaid flag of each pushed track, in
        // order.
        XYPushAudioToDeviceManager.getInstance().addListener((album, tracks, index) -> {
            albums.add(album);
            for (XYAudioEntity track : tracks) paid.add(track.isShouldPaid());
        });
        try {
            Fragment page = show(AlbumFragmentFactory.getInstance().createAlbumFragment(activity, "1003", null));
            // The track row is tapped as soon as it appears; the album is expected to be paid,
            // with its first track free and its second locked.
            await(() -> tap(page.getView(), "霸王龙来了"));
            assertTrue(albums.get(0).isShouldPaid());
            assertEquals(Arrays.asList(false, true), paid);
        } finally {
            JaltalorPlatform.setSDKMode(JaltalorPlatform.SDKMode.Normal);
        }
    }

    @Test
    public void theMoreButtonPicksATabAndBackClosesIt() throws Exception {
        AlbumClassifyFragment page = show(AlbumClassifyFragment.newInstance("1", "儿童故事"));
        await(() -> ((ViewPager) page.getView().findViewById(R.id.view_pager)).getAdapter() != null);
        page.getView().findViewById(R.id.more_button).performClick();
        // The first back press closes what the "more" button opened and is consumed; a second back
        // press finds nothing to close.
        assertTrue(page.handleBackPress());
        assertFalse(page.handleBackPress());

        page.getView().findViewById(R.id.more_button).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Picking "3-6岁" in the popup selects the second tab and closes the popup, so back is no
        // longer consumed.
        assertTrue(tap(popup, "3-6岁"));
        assertEquals(1, ((ViewPager) page.getView().findViewById(R.id.view_pager)).getCurrentItem());
        assertFalse(page.handleBackPress());
    }

    @Test
    public void aCategoryWithoutAttributesShowsOneListWithoutTabs() throws Exception {
        AlbumClassifyFragment page = show(AlbumClassifyFragment.newInstance("3", "国学"));
        await(() -> ((ViewPager) page.getView().findViewById(R.id.view_pager)).getAdapter() != null);
        // With no attributes the tab bar is hidden, yet the pager still holds a single list.
        assertEquals(View.GONE, page.getView().findViewById(R.id.tab_bar).getVisibility());
        await(() -> column(currentTab(page), R.id.tv_title).equals(Arrays.asList("三字经")));
    }

    @Test
    public void aSingleGroupListStartsAtItsFirstAttributeAndAllShowsEveryAlbum() throws Exception {
        // The list starts filtered by its first attribute, key 13, so it shows two albums; "all"
        // drops the filter and lists all three.
        ClassifyListFragment page = show(ClassifyListFragment.newInstance("1", attributes()));
        await(() -> column(page, R.id.tv_title).equals(Arrays.asList("小熊睡前童话", "恐龙探险队")));
        tap(page, "全部");
        await(() -> column(page, R.id.tv_title).equals(Arrays.asList("小熊睡前童话", "伊索寓言", "恐龙探险队")));
    }

    private static ArrayList<MetadataAttribute> attributes() {
        ArrayList<MetadataAttribute> list = new ArrayList<>();
        for (String[] a : new String[][]{{"13", "童话"}, {"14", "寓言"}}) {
            MetadataAttribute attribute = new MetadataAttribute();
            // Each attribute uses its text as both value and display name, so the filter chips
            // show that text.
            attribute.setAttrKey(Integer.parseInt(a[0]));
            attribute.setAttrValue(a[1]);
            attribute.setDisplayName(a[1]);
            list.add(attribute);
        }
        return list;
    }

    @Test
    public void categoryListsShowTheCategorysAlbumsAndTheTagsPaidAlbums() throws Exception {
        AlbumCategoryFragment category = show(AlbumCategoryFragment.newInstance("1", "儿童故事"));
        await(() -> column(category, R.id.tv_album_title).equals(Arrays.asList("小熊睡前童话", "伊索寓言", "恐龙探险队")));
        // The first album of category 1 shows 3 as its track count.
        assertEquals("3", column(category, R.id.tv_track_count).get(0));

        // The album2 fragment of the same name lists the paid albums of a tag, and it is added
        // above the first fragment in the same frame.
        com.jaltalor.platform.ui.album2.AlbumCategoryFragment paid = show(com.jaltalor.platform.ui.album2.AlbumCategoryFragment.newInstance("童话", "童话"));
        await(() -> column(paid, R.id.tv_album_title).equals(Arrays.asList("恐龙探险队")));
        tap(paid, "恐龙探险队");
        Intent next = shadowOf(activity).getNextStartedActivity();
        // In this list, a tap opens the album2 purchase fragment instead of the album page.
        assertEquals(com.jaltalor.platform.ui.album2.AlbumPurchaseFragment.class.getName(), next.getStringExtra("fragmentClass"));
    }
}
