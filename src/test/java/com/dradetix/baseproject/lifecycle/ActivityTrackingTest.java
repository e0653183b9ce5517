/*
 * Runs two empty activities through Robolectric lifecycles and checks that ActivityTracker follows
 * the front one and that ToastUtils and ActivityUtils, given no context, act through it. The
 * pause, setup and stop order copies a real forward move, so the tracked activity changes when
 * Detail resumes. The test then finishes activities by exclusion and by class, and ends when the
 * tracker has nothing current after the last destroy.
 */
package com.dradetix.baseproject.lifecycle;

import android.app.Activity;
import android.content.Intent;

import com.dradetix.baseproject.base.ActivityTracker;
import com.dradetix.baseproject.utils.ActivityUtils;
import com.dradetix.baseproject.utils.ToastUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The started app registers ActivityLifecycleHandler, which keeps ActivityTracker current. */
@RunWith(RobolectricTestRunner.class)
public class ActivityTrackingTest {

    /**
     * Empty activities, so only the tracker's lifecycle handling is exercised.
     */
    public static class Home extends Activity {
    }

    public static class Detail extends Activity {
    }

    @Test
    public void frontActivityIsTrackedForToastsAndIntents() {
        ActivityController<Home> home = Robolectric.buildActivity(Home.class).setup();
        ActivityTracker tracker = ActivityTracker.getInstance();
        assertSame(home.get(), tracker.getCurrentActivity());
        assertSame(RuntimeEnvironment.getApplication(), tracker.getContext());

        ToastUtils.showToast("请先绑定设备");
        assertEquals("请先绑定设备", ShadowToast.getTextOfLatestToast());
        // No context is passed; the start comes from the tracked front activity, which is why it
        // shows on Home's shadow.
        ActivityUtils.startActivity(Detail.class);
        Intent started = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(Detail.class.getName(), started.getComponent().getClassName());

        ActivityController<Detail> detail = Robolectric.buildActivity(Detail.class, started);
        // Home is paused before Detail resumes and stopped after it, so the tracker must end on
        // Detail, not on the activity stopped last.
        home.pause();
        detail.setup();
        home.stop();
        assertSame(detail.get(), tracker.getCurrentActivity());
        assertSame(detail.get(), tracker.getTopActivity());

        // Finishes every tracked activity except Detail, so only Home is marked finishing.
        ActivityUtils.finishAllExcept(Detail.class);
        assertTrue(home.get().isFinishing());
        assertFalse(detail.get().isFinishing());
        tracker.finishActivity(Detail.class);
        assertTrue(detail.get().isFinishing());

        detail.pause().stop().destroy();
        // Home still exists, stopped, yet nothing is current once Detail is destroyed.
        assertNull(tracker.getCurrentActivity());
        home.destroy();
    }
}
