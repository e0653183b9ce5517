package com.dradetix.baseproject.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SpUtilsTest {

    @Test
    public void listStoredByTheStartedAppReadsBackAndAnEmptyListRemovesIt() {
        SpUtils sp = SpUtils.getInstance();
        sp.putList("names", Arrays.asList("HYYP", "M1(BLE)"));
        List<String> names = sp.getList("names", String.class);
        assertEquals(Arrays.asList("HYYP", "M1(BLE)"), names);

        sp.putList("names", null);
        assertTrue(sp.getList("names", String.class).isEmpty());
    }
}
