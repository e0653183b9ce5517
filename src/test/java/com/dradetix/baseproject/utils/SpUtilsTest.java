/*
 * Uses the SpUtils singleton under Robolectric, which gives each test fresh shared preferences.
 * One test saves a string list, reads it back in order and clears it with a null save. The other
 * reads defaults for absent keys, then checks that typed values and a plain object read back
 * unchanged and that remove and contains agree.
 */
package com.dradetix.baseproject.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SpUtilsTest {

    @Test
    public void listStoredByTheStartedAppReadsBackAndAnEmptyListRemovesIt() {
        SpUtils sp = SpUtils.getInstance();
        sp.putList("names", Arrays.asList("HYYP", "M1(BLE)"));
        List<String> names = sp.getList("names", String.class);
        assertEquals(Arrays.asList("HYYP", "M1(BLE)"), names);

        // A null save clears the list, and getList then gives an empty list rather than null.
        sp.putList("names", null);
        assertTrue(sp.getList("names", String.class).isEmpty());
    }

    /**
     * Plain fields with no accessors; the round trip below must carry both the string and the int.
     */
    static class UserInfo {
        String phone;
        int devices;
    }

    @Test
    public void valuesAndObjectsReadBackWithTheirDefaults() {
        SpUtils sp = SpUtils.getInstance();
        // Absent keys: the boolean and int getters give the passed default, while the string and
        // object getters give null.
        assertFalse(sp.getBoolean("agreed_agreement", false));
        assertEquals(0, sp.getInt("sp_splash_ad_tag", 0));
        assertNull(sp.getString("token"));
        assertNull(sp.getObject("user_info", UserInfo.class));

        sp.putBoolean("agreed_agreement", true);
        sp.putInt("sp_splash_ad_tag", -1);
        sp.putFloat("user_location_lat", 31.5f);
        sp.putString("token", "u-1");
        UserInfo info = new UserInfo();
        info.phone = "13800000000";
        info.devices = 2;
        sp.putObject("user_info", info);

        assertTrue(sp.getBoolean("agreed_agreement", false));
        assertEquals(-1, sp.getInt("sp_splash_ad_tag", 0));
        // A delta of 0 demands an exact float; 31.5 is exactly representable, so that is fair.
        assertEquals(31.5f, sp.getFloat("user_location_lat"), 0f);
        assertEquals("u-1", sp.getString("token"));
        UserInfo back = sp.getObject("user_info", UserInfo.class);
        assertEquals("13800000000", back.phone);
        assertEquals(2, back.devices);
        // remove reports true for a key that was present, after which contains is false.
        assertTrue(sp.remove("token"));
        assertFalse(sp.contains("token"));
    }
}
