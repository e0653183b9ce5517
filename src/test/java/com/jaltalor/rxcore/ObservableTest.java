/*
 * Exercises the rxcore Observable: create and flatMap run on worker threads, AsyncTaskRunner hands
 * its result back on the main thread, and a failing create reaches CommonObserver as its message.
 * It also covers delay timing, interval ticks driven by the main looper clock, and an unsubscribe
 * while create is still running. await is public and is reused by other tests to idle the main
 * looper while IO threads answer, with a 5 s real-time limit. Recorder keeps items, the delivering
 * thread, the error and completion for the asserts.
 */
package com.jaltalor.rxcore;

import android.os.Looper;

import com.jaltalor.platform.ui.util.AsyncTaskRunner;
import com.jaltalor.rxcore.common.CommonObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ObservableTest {

    /** Runs the main looper until done holds, while the IO threads work. */
    public static void await(Callable<Boolean> done) throws Exception {
        // The condition is tested before each idle, so one that already holds returns without
        // idling; after 5 s of real time the assert fails with "timed out".
        long end = System.currentTimeMillis() + 5000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /**
     * Callbacks can run on worker threads while the test thread reads, so the flags are volatile;
     * items is read only after completed has turned true.
     */
    static class Recorder<T> implements Observer<T> {
        final List<T> items = new ArrayList<>();
        volatile Thread thread;
        volatile Throwable error;
        volatile boolean completed;

        @Override
        public void onNext(T t) {
            // Keeps the thread of the latest onNext, so the test can tell which thread delivered.
            thread = Thread.currentThread();
            items.add(t);
        }

        @Override
        public void onError(Throwable e) {
            error = e;
        }

        @Override
        public void onCompleted() {
            completed = true;
        }
    }

    @Test
    public void createAndFlatMapRunOffTheMainThreadAndCompleteTheObserver() throws Exception {
        final Recorder<String> recorder = new Recorder<>();
        // The chain runs 2, then "album-2", then null; the null still arrives as one item, and the
        // subscription reports unsubscribed once it completes.
        Subscription subscription = Observable.create(v -> 2)
                .flatMap(n -> Observable.create(v -> n == null ? "null" : "album-" + n))
                .flatMap(s -> Observable.<String>create(v -> null))
                .subscribe(recorder);
        await(() -> recorder.completed);
        assertEquals(1, recorder.items.size());
        assertEquals(null, recorder.items.get(0));
        // With plain subscribe, the item is delivered on a worker thread, not the main one.
        assertNotSame(Looper.getMainLooper().getThread(), recorder.thread);
        assertTrue(subscription.isUnsubscribed());
    }

    @Test
    public void asyncTaskRunnerDeliversTheResultOnTheMainThread() throws Exception {
        final List<Thread> threads = new ArrayList<>();
        final List<String> results = new ArrayList<>();
        // The first lambda runs on a worker and the second on the main thread, so threads ends up
        // holding the worker, then main.
        AsyncTaskRunner.subscribe(v -> {
            threads.add(Thread.currentThread());
            return "done";
        }, result -> {
            threads.add(Thread.currentThread());
            results.add(result);
        });
        await(() -> !results.isEmpty());
        assertEquals("done", results.get(0));
        assertNotSame(Looper.getMainLooper().getThread(), threads.get(0));
        assertSame(Looper.getMainLooper().getThread(), threads.get(1));
    }

    @Test
    public void aFailingCreateReachesCommonObserverWithItsMessage() throws Exception {
        final List<String> errors = new ArrayList<>();
        // CommonObserver receives the exception's message as its onError string; any onNext would
        // be prefixed "next", so a first entry equal to the message shows the error came first.
        Observable.<String>create(v -> {
            throw new IllegalStateException("用户未登录~");
        }).subscribeOnMainUI(new CommonObserver<String>() {
            @Override
            public void onError(String msg) {
                errors.add(msg);
            }

            @Override
            public void onNext(String s) {
                errors.add("next " + s);
            }
        });
        await(() -> !errors.isEmpty());
        assertEquals("用户未登录~", errors.get(0));
    }

    @Test
    public void delayHoldsTheItemForTheGivenMilliseconds() throws Exception {
        final Recorder<String> recorder = new Recorder<>();
        long start = System.currentTimeMillis();
        // The delay is checked against real time, so at least 300 ms of wall clock must pass.
        Observable.create(v -> "activate").delay(300).subscribe(recorder);
        await(() -> recorder.completed);
        assertTrue(System.currentTimeMillis() - start >= 300);
        assertEquals("activate", recorder.items.get(0));
    }

    @Test
    public void intervalTicksOnTheMainThreadUntilUnsubscribed() {
        final List<Long> ticks = new ArrayList<>();
        // The ticks follow the main looper clock: an initial delay of 0 gives tick 0 on the first
        // idle, and advancing 1 s gives tick 1.
        Subscription subscription = Observable.interval(0L, 1L, TimeUnit.SECONDS).subscribe(ticks::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ticks.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, ticks.size());
        assertEquals(Long.valueOf(1), ticks.get(1));

        subscription.unsubscribe();
        assertTrue(subscription.isUnsubscribed());
        // Ten more looper seconds bring no third tick, so unsubscribe stops the timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(2, ticks.size());
        assertFalse(ticks.contains(2L));
    }

    @Test
    public void unsubscribingWhileCreateRunsDeliversNothingAndRaisesNothing() throws Exception {
        final List<Throwable> uncaught = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // The default handler is replaced so an exception thrown on a worker is recorded instead
        // of lost; it is restored in finally.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        try {
            final CountDownLatch running = new CountDownLatch(1);
            final CountDownLatch failed = new CountDownLatch(1);
            Recorder<String> recorder = new Recorder<>();
            // running shows create has started. The unsubscribe interrupts the sleeping worker, as
            // the failed latch shows, and create then throws; the asserts expect no item, no
            // onError and nothing uncaught.
            Subscription subscription = Observable.<String>create(v -> {
                running.countDown();
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    failed.countDown();
                    throw new IllegalStateException("interrupted");
                }
                return "late";
            }).subscribeOnMainUI(recorder);
            assertTrue(running.await(5, TimeUnit.SECONDS));
            subscription.unsubscribe();
            assertTrue(failed.await(5, TimeUnit.SECONDS));
            // The pause and idle let any delivery posted to the main thread run before the checks.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();

            assertTrue(subscription.isUnsubscribed());
            assertTrue(recorder.items.isEmpty());
            assertEquals(null, recorder.error);
            assertTrue(String.valueOf(uncaught), uncaught.isEmpty());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
