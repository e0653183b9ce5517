/*
 * Subscribes ListObserver and ApiObserver, tied to a live AboutActivity, to three sources: one
 * that emits a value, one that never emits and one that fails with a ServerCodeErrorException. The
 * value must reach onSuccess, the error's message must appear as a toast without finishing the
 * screen, and the open subscription must be disposed once the screen is destroyed.
 */
package com.dradetix.android.rx;

import com.dradetix.android.app.exception.ServerCodeErrorException;
import com.dradetix.android.ui.activity.AboutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * How a screen's requests end: values to onSuccess, the request dropped with the screen, errors shown on it.
 */
@RunWith(RobolectricTestRunner.class)
public class ObserversTest {

    @Test
    public void aRequestEndsWithItsScreenAndAnApiErrorIsShownOnIt() {
        ActivityController<AboutActivity> screen = Robolectric.buildActivity(AboutActivity.class).setup();
        AboutActivity about = screen.get();
        List<Object> got = new ArrayList<>();
        // A PublishSubject with nothing ever sent keeps its subscriber until the screen ends it.
        PublishSubject<Object> pending = PublishSubject.create();
        Observable.just("a").subscribe(new ListObserver<String>(about) {
            @Override
            protected void onSuccess(String s) {
                got.add(s);
            }
        });
        pending.subscribe(new ListObserver<Object>(about) {
            @Override
            protected void onSuccess(Object o) {
            }
        });
        Observable.<String>error(new ServerCodeErrorException("401", "未登录")).subscribe(new ApiObserver<String>(about, about) {
            @Override
            protected void onSuccess(String s) {
            }
        });
        // Runs the deliveries and the toast posted to the main looper.
        ShadowLooper.idleMainLooper();

        assertEquals("[a]", got.toString());
        assertEquals("未登录", ShadowToast.getTextOfLatestToast());
        assertFalse(about.isFinishing());
        assertTrue(pending.hasObservers());
        // Taking the screen through pause, stop and destroy must dispose the pending observer, so
        // hasObservers flips to false.
        screen.pause().stop().destroy();
        assertFalse(pending.hasObservers());
    }
}
