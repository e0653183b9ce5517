/*
 * Checks that a HeaderRecyclerView with load-more turned off still records the no-more state in
 * hasNoMore when showNoMore is called.
 */
package com.jaltalor.platform.common.widget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HeaderRecyclerViewTest {

    @Test
    public void aListWithoutLoadMoreCanStillBeToldThereIsNoMore() {
        HeaderRecyclerView list = new HeaderRecyclerView(RuntimeEnvironment.getApplication());
        list.setLoadingMoreEnabled(false);
        list.showNoMore();
        assertTrue(list.hasNoMore);
    }
}
