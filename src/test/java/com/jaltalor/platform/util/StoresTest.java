/*
 * Checks that TemporaryProperties values survive being dropped from memory and read back from
 * disk, and how ShowModeSet parses a mode string. Also checks that StringListStore replaces a
 * stored list as a whole, leaves nothing behind in its preferences file, and returns an empty list
 * once the list is removed.
 */
package com.jaltalor.platform.util;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StoresTest {

    /**
     * Reflection sets the static instance field to null, so getInstance has to build a new object
     * from stored values.
     */
    private static TemporaryProperties freshProperties(Application app) throws Exception {
        // the singleton outlives each test's application; start from what is on disk
        Field instance = TemporaryProperties.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        return TemporaryProperties.getInstance(app);
    }

    @Test
    public void serverSwitchesAreKeptInMemoryAndOnDisk() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TemporaryProperties properties = freshProperties(app);
        // The arguments are positional; the reads below show the first true drives isIndustry16, 7
        // is the hot-word category, and the Chinese greeting is the welcome word.
        properties.save(true, 16, 7, "1| 3|x|0", 1, "1,2", 1, 0, "你好", "2");
        assertTrue(properties.isIndustry16());
        assertTrue(properties.isAuthPaid());

        // The first object is dropped here, so every value checked below must come from storage.
        TemporaryProperties reread = freshProperties(app);
        assertTrue(reread.isIndustry16());
        assertEquals(7, reread.getHotWordCategoryId());
        assertEquals("你好", reread.getOsWelcomeWord());
        assertTrue(reread.isAuthPaid());
        assertFalse(reread.isAuthVipFree());
        assertTrue(reread.getMainShowModeSet().hasMode2());

        // The parts are split on the bar: " 3" still counts as mode 3, the stray "x" is passed
        // over without an exception, and no part gives mode 2.
        TemporaryProperties.ShowModeSet modes = new TemporaryProperties.ShowModeSet("1| 3|x|0");
        assertTrue(modes.hasMode1());
        assertTrue(modes.hasMode3());
        assertFalse(modes.hasMode2());
    }

    @Test
    public void searchHistoryListIsReplacedWholeAndRemoved() {
        Application app = RuntimeEnvironment.getApplication();
        // The three-entry list is overwritten by a one-entry list, and only the one entry reads
        // back.
        StringListStore.putStringList(app, "history", Arrays.asList("恐龙", "儿歌", "故事"));
        StringListStore.putStringList(app, "history", Arrays.asList("睡前"));
        assertEquals(Collections.singletonList("睡前"), StringListStore.getStringList(app, "history"));
        // No entry of the longer old list stays behind in the preferences file under history1.
        assertFalse(app.getSharedPreferences("SharedPrefsStrList", Context.MODE_PRIVATE).contains("history1"));

        StringListStore.removeStringList(app, "history");
        // After removal, reading gives an empty list, not null.
        assertTrue(StringListStore.getStringList(app, "history").isEmpty());
    }
}
