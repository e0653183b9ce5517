/*
 * Checks that with all credentials cleared, each getter throws SdkException, and the app key's
 * error carries a fixed message. Once credentials are set, each getter returns its value. The test
 * clears the credentials again at the end, because AppConfig is fetched as a shared instance.
 */
package com.jaltalor.platform.util;

import com.jaltalor.platform.exception.SdkException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    @Test
    public void theShippedAppHasNoCredentialsUntilTheHostSetsThem() {
        AppConfig config = AppConfig.getInstance(RuntimeEnvironment.getApplication());
        config.setCredentials(null, null, null);
        try {
            config.getAppKey();
            fail("an app key was found");
        } catch (SdkException expected) {
            assertEquals("AppKey is Empty!!!", expected.getMessage());
        }
        try {
            config.getSn();
            fail("an SN was found");
        } catch (SdkException expected) {
        }
        try {
            config.getAppSecret();
            fail("a secret was found");
        } catch (SdkException expected) {
        }

        config.setCredentials("key", "secret", "sn");
        assertEquals("key", config.getAppKey());
        assertEquals("secret", config.getAppSecret());
        assertEquals("sn", config.getSn());
        // Puts back the empty state the test began with, so later tests in the same process see no
        // credentials.
        config.setCredentials(null, null, null);
    }
}
