package com.jaltalor.platform.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StoresTest {

    @Test
    public void serverSwitchesAreKeptInMemoryAndOnDisk() {
        Application app = RuntimeEnvironment.getApplication();
        TemporaryProperties properties = TemporaryProperties.getInstance(app);
        properties.save(true, 16, 7, "1| 3|x|0", 1, "1,2", 1, 0, "你好", "2");
        assertTrue(properties.isIndustry16());
        assertEquals(7, properties.getHotWordCategoryId());
        assertTrue(properties.isAuthPaid());
        assertFalse(properties.isAuthVipFree());
        assertTrue(properties.getMainShowModeSet().hasMode2());

        SharedPreferences stored = app.getSharedPreferences("JaltalorTemporaryProperty", Context.MODE_PRIVATE);
        assertEquals(16, stored.getInt("industryId", 0));
        assertEquals("1| 3|x|0", stored.getString("showModelList", null));
        TemporaryProperties.ShowModeSet modes = new TemporaryProperties.ShowModeSet(stored.getString("showModelList", null));
        assertTrue(modes.hasMode1());
        assertTrue(modes.hasMode3());
        assertFalse(modes.hasMode2());
    }

    @Test
    public void searchHistoryListIsReplacedWholeAndRemoved() {
        Application app = RuntimeEnvironment.getApplication();
        StringListStore.putStringList(app, "history", Arrays.asList("恐龙", "儿歌", "故事"));
        StringListStore.putStringList(app, "history", Arrays.asList("睡前"));
        assertEquals(Collections.singletonList("睡前"), StringListStore.getStringList(app, "history"));
        assertFalse(app.getSharedPreferences("SharedPrefsStrList", Context.MODE_PRIVATE).contains("history1"));

        StringListStore.removeStringList(app, "history");
        assertTrue(StringListStore.getStringList(app, "history").isEmpty());
    }
}
