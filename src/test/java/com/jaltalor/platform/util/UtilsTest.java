/*
 * Exercises static helpers from the util package under Robolectric: Java serialization of a Track
 * parsed by GsonHelper, and GsonHelper's round trip of a Bundle tagged with __DTYPE__ keys,
 * together with its null result when the JSON's top level has the wrong shape. It also covers
 * FileHelper and FileUtils writing, reading and deleting a file, FormatUtils' duration and count
 * strings, and OptionsDataProvider.RegionOptions reading province data. Only the file test touches
 * disk, and it uses the app's cache directory.
 */
package com.jaltalor.platform.util;

import android.app.Application;
import android.os.Bundle;

import com.jaltalor.platform.http.bean.track2.Track;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    /**
     * The target type for the array tests; count is an int, so the second element, which has no
     * count, reads as 0.
     */
    static class Item {
        String name;
        int count;
    }

    @Test
    public void aTrackWithItsPlayUrlsIsSerializable() throws Exception {
        // Parsing through GsonHelper fills play_info, so the serialization below covers the nested
        // play-info objects and not just the top-level fields.
        Track track = GsonHelper.fromJson("{\"id\": 10011, \"play_info\": {\"play_64\": {\"size\": 1, \"url\": \"http://127.0.0.1/10011.wav\"}}}", Track.class);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(track);
        }
        // Reading play_64's url back from the copy shows that the nested objects survived; a
        // nested type that is not serializable would make writeObject throw
        // NotSerializableException.
        Track back = (Track) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals("http://127.0.0.1/10011.wav", back.getPlayInfo().getPlayUrl());
    }

    @Test
    public void gsonHelperKeepsBundleTypesAndRejectsWhatIsNotAnArray() {
        Bundle bundle = new Bundle();
        bundle.putLong("albumId", 1234567890123L);
        // Each value has a __DTYPE__ key naming its type, and the test checks that the long,
        // boolean and String all come back through their own getters.
        bundle.putString("__DTYPE__albumId", "long");
        bundle.putBoolean("paid", true);
        bundle.putString("__DTYPE__paid", "boolean");
        bundle.putString("title", "儿歌");
        bundle.putString("__DTYPE__title", "String");
        Bundle back = GsonHelper.fromJson(GsonHelper.toJson(bundle), Bundle.class);
        assertEquals(1234567890123L, back.getLong("albumId"));
        assertTrue(back.getBoolean("paid"));
        assertEquals("儿歌", back.getString("title"));

        List<Item> items = GsonHelper.fromJsonArray("[{\"name\":\"a\",\"count\":2},{\"name\":\"b\"}]", Item.class);
        assertEquals(2, items.get(0).count);
        assertEquals("b", items.get(1).name);
        // An object where an array is expected, and an array where an object is expected, each
        // give null rather than an exception.
        assertNull(GsonHelper.fromJsonArray("{\"name\":\"a\"}", Item.class));
        assertNull(GsonHelper.fromJsonObject("[1]", Item.class));
    }

    @Test
    public void filesAreWrittenReadAndDeleted() {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.txt");
        // writeString returns true on success; the read below shows that every line comes back
        // followed by the platform line separator, the last line included.
        assertTrue(FileHelper.writeString(file, "一\n二"));
        assertEquals("一" + System.lineSeparator() + "二" + System.lineSeparator(), FileHelper.readFileToString(file));
        // FileUtils overwrites the same file, and readText returns the text with no separator
        // added, unlike readFileToString.
        FileUtils.writeText(file, "id-1234567890");
        assertEquals("id-1234567890", FileUtils.readText(file));
        assertTrue(FileHelper.deleteFile(file));
        // A second delete of the file, now gone, returns false, and reading it gives an empty
        // string.
        assertFalse(FileHelper.deleteFile(file));
        assertEquals("", FileHelper.readFileToString(file));
    }

    @Test
    public void durationsAndCountsAreFormattedForDisplay() {
        // 65 s is 1 min 5 s, padded to 01:05; 3725 s is 1 h 2 min 5 s, and the hours field appears
        // here but not for 65.
        assertEquals("01:05", FormatUtils.formatDuration(65));
        assertEquals("01:02:05", FormatUtils.formatDuration(3725));
        // Negative seconds come out as 00:00.
        assertEquals("00:00", FormatUtils.formatDuration(-3));
        assertEquals("9999", FormatUtils.formatCount(9999));
        // 123456 / 10000 = 12.3456, shown to one decimal with 万; 150000000 / 100000000 = 1.5 with
        // 亿; 9999 stays as it is.
        assertEquals("12.3 万", FormatUtils.formatCount(123456));
        assertEquals("1.5 亿", FormatUtils.formatCount(150000000));
    }

    @Test
    public void regionOptionsComeFromTheProvinceAsset() {
        Application app = RuntimeEnvironment.getApplication();
        // Built from the application, which gives it access to the province asset.
        OptionsDataProvider.RegionOptions options = new OptionsDataProvider.RegionOptions(app);
        assertEquals("北京市", options.getProvinces().get(0).getName());
        // a province with one city lists that city's areas
        assertEquals(Arrays.asList("东城区", "西城区", "朝阳区", "海淀区"), options.getProvinceNames().get(0));
        // A province with several cities lists the city names instead, three of them here.
        assertEquals(Arrays.asList("广州市", "深圳市", "东莞市"), options.getProvinceNames().get(1));
    }
}
