package com.jaltalor.platform;

import com.jaltalor.platform.sdk.category.Category;
import com.jaltalor.platform.sdk.category.XmlyCategory;
import com.jaltalor.platform.sdk.exception.JaltalorException;
import com.jaltalor.platform.util.AppConfig;
import com.netradio.stubs.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static com.jaltalor.rxcore.ObservableTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The host app's requests through the facade, against the content platform's replacement on this machine. */
@RunWith(RobolectricTestRunner.class)
public class JaltalorPlatformTest {

    static class Categories implements XmlyCategory.CategoryListCallback {
        volatile List<Category> list;
        volatile Exception error;

        @Override
        public void onSuccess(List<Category> categories) {
            list = categories;
        }

        @Override
        public void onFailure(Exception e) {
            error = e;
        }
    }

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        JaltalorPlatform.init(RuntimeEnvironment.getApplication());
    }

    static void credentials(boolean set) {
        AppConfig.getInstance(RuntimeEnvironment.getApplication())
                .setCredentials(set ? "test-app-key" : null, set ? "test-secret" : null, set ? "test-sn" : null);
    }

    @Test
    public void categoryListComesFromTheContentPlatform() throws Exception {
        credentials(true);
        Categories result = new Categories();
        JaltalorPlatform.queryCategoriesList(result);
        await(() -> result.list != null || result.error != null);

        assertNull(result.error);
        assertEquals(3, result.list.size());
        assertEquals(2, result.list.get(1).getId());
        assertEquals("儿歌", result.list.get(1).getCategoryName());
    }

    @Test
    public void withoutCredentialsTheCategoryListFailsThroughTheCallback() throws Exception {
        credentials(false);
        Categories result = new Categories();
        JaltalorPlatform.queryCategoriesList(result);
        await(() -> result.list != null || result.error != null);

        assertNull(result.list);
        assertTrue(result.error instanceof JaltalorException);
        assertEquals(JaltalorException.CODE_SERVER, ((JaltalorException) result.error).getErrorCode());
    }
}
