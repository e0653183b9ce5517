/*
 * Starts the stub server, initialises the platform, then asks for the licence answer twice, with
 * no credentials and with test credentials; isAllowed stays false in both cases and the gated
 * XiaoyaOS implementation reports itself unavailable.
 */
package com.jaltalor.platform.sdk.check;

import com.jaltalor.platform.JaltalorPlatform;
import com.jaltalor.platform.sdk.xiaoyaos.XiaoyaOS;
import com.jaltalor.platform.util.AppConfig;
import com.netradio.stubs.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

/** The SDK's licence check: the licence server on this machine refuses, so the SDK's gated parts stay off. */
@RunWith(RobolectricTestRunner.class)
public class ApiCheckerTest {

    @Test
    public void theLicenceIsRefusedWithOrWithoutCredentials() throws Exception {
        StubServer.start();
        JaltalorPlatform.init(RuntimeEnvironment.getApplication());
        AppConfig config = AppConfig.getInstance(RuntimeEnvironment.getApplication());
        // init must have created the checker before isAllowed is asked.
        assertNotNull(ApiChecker.ApiCheckerHolder.checker);

        config.setCredentials(null, null, null);
        // Null credentials are refused.
        assertFalse(ApiChecker.ApiCheckerHolder.isAllowed());

        config.setCredentials("test-app-key", "test-secret", "test-sn");
        // With the licence refused, the loader for the gated implementation reports that it is not
        // available.
        assertFalse(ApiChecker.ApiCheckerHolder.isAllowed());
        assertFalse(XiaoyaOS.ImplLoader.isAvailable());
    }
}
