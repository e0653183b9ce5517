/*
 * Checks, without starting anything itself, that the application under test has already set up the
 * tracing manager: it holds that application as its context, has a handler and is enabled, and its
 * collector and CDN configuration addresses are built on the host taken from the program's trace
 * host setting.
 */
package com.jaltalor.platform.trace;

import android.app.Application;

import com.ximalaya.ting.android.xmtrace.TraceConfig;
import com.ximalaya.ting.android.xmtrace.XmTraceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The program (RadioApplication) starts tracing, with the hosts of its XMTRACE_HOST setting.
 */
@RunWith(RobolectricTestRunner.class)
public class TraceStartTest {

    @Test
    public void applicationStartsTracingAtTheCollectorOfItsSetting() {
        Application app = RuntimeEnvironment.getApplication();
        XmTraceManager manager = XmTraceManager.getInstance();
        // The same Application instance, so tracing was started during application start-up and
        // not by the test.
        assertSame(app, manager.getContext());
        assertNotNull(manager.getHandler());
        TraceConfig config = manager.getConfig();
        assertTrue(config.isTraceEnabled());
        // Both addresses point at the local stub host, so trace requests made during tests stay on
        // this machine.
        assertEquals("http://127.0.0.1:18765/trace/collector/v1", config.getCollectorUrl());
        assertEquals("http://127.0.0.1:18765/trace/config/ts/v2/tracks/cdn/1006/android", config.getCdnUrl());
    }
}
