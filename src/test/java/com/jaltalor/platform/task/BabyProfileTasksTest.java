package com.jaltalor.platform.task;

import android.net.Uri;

import com.jaltalor.platform.biz.account.BabyCreateCallback;
import com.jaltalor.platform.biz.account.BabyCreateTask;
import com.jaltalor.platform.common.cache.BabyCreateParams;
import com.jaltalor.platform.http.ApiFactory;
import com.jaltalor.platform.http.bean.upload.UploadResult;
import com.jaltalor.platform.http.bean.user.BabyInfoResponse;
import com.jaltalor.platform.logic.user.AlbumSubscriptionApiTest;
import com.jaltalor.platform.user.BabyInfo;
import com.jaltalor.platform.user.SessionManager;
import com.jaltalor.rxcore.common.SimpleSubscriptionEnable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import static com.jaltalor.rxcore.ObservableTest.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** The baby profile: a default one is created for the user, a new avatar is uploaded, and edits are saved. */
@RunWith(RobolectricTestRunner.class)
public class BabyProfileTasksTest {

    public static BabyInfo savedOnPlatform() throws Exception {
        final BabyInfoResponse[] response = new BabyInfoResponse[1];
        ApiFactory.Services.babyApi().getBabyInfo(SessionManager.getInstance().getCredential().getUserId()).subscribe(r -> response[0] = r);
        await(() -> response[0] != null);
        return response[0].getData().getBabyInfo();
    }

    /** Saves the baby profile as the profile page does; answers its location, or "error". */
    public static String save(BabyInfo info) throws Exception {
        final String[] saved = new String[1];
        new com.jaltalor.platform.task.profile.BabyCreateTask(new SimpleSubscriptionEnable(), new com.jaltalor.platform.task.profile.BabyCreateCallback() {
            @Override
            public void onError() {
                saved[0] = "error";
            }

            @Override
            public void onSuccess(BabyInfo babyInfo) {
                saved[0] = babyInfo.getBabyLocation();
            }
        }).execute(info, true);
        await(() -> saved[0] != null);
        return saved[0];
    }

    @Test
    public void aDefaultBabyIsCreatedThenItsUploadedAvatarSaved() throws Exception {
        AlbumSubscriptionApiTest.signIn();
        BabyInfo before = savedOnPlatform();
        try {
            createUploadAndSave();
        } finally {
            save(before);
        }
    }

    private void createUploadAndSave() throws Exception {
        BabyCreateParams params = new BabyCreateParams();
        params.name = "宝贝";
        params.sex = 2;
        params.type = 1;
        params.birthday = "2024-01-02";
        final BabyInfo[] created = new BabyInfo[1];
        new BabyCreateTask(new SimpleSubscriptionEnable(), new BabyCreateCallback() {
            @Override
            public void onCreateFailed() {
            }

            @Override
            public void onCreateSuccess(BabyInfo babyInfo) {
                created[0] = babyInfo;
            }
        }).start(params);
        await(() -> created[0] != null);
        assertEquals("宝贝", SessionManager.getInstance().getBabyInfo().getBabyName());
        assertEquals("2", savedOnPlatform().getBabySex());
        assertEquals("2024-01-02", savedOnPlatform().getBabyBirth());

        byte[] photo = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, 4};
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(photo);
        }
        final UploadResult.UploadData[] uploaded = new UploadResult.UploadData[1];
        new UploadAvatarTask(RuntimeEnvironment.getApplication(), new UploadAvatarCallback() {
            @Override
            public void onSuccess(UploadResult.UploadData data) {
                uploaded[0] = data;
            }

            @Override
            public void onError() {
            }
        }).execute(Uri.fromFile(file).toString());
        await(() -> uploaded[0] != null);
        try (InputStream in = new URL(uploaded[0].getUrl()).openStream()) {
            ByteArrayOutputStream served = new ByteArrayOutputStream();
            for (int b; (b = in.read()) >= 0; ) served.write(b);
            assertArrayEquals(photo, served.toByteArray());
        }

        BabyInfo edited = created[0];
        edited.setBabyImgUrl(uploaded[0].getUrl());
        edited.setBabyLocation("广东-深圳");
        assertEquals("广东-深圳", save(edited));
        assertEquals(uploaded[0].getUrl(), savedOnPlatform().getBabyImgUrl());
        assertEquals("宝贝", savedOnPlatform().getBabyName());
    }
}
