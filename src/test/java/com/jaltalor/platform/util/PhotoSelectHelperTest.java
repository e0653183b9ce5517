/*
 * Walks the photo helper through a camera capture and a crop inside a Robolectric activity,
 * checking the intents it starts and the URI it finally delivers. Each step's result is fed back
 * by hand through onActivityResult, and onGetPhotoSuccess is overridden to collect what the helper
 * reports.
 */
package com.jaltalor.platform.util;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.jaltalor.platform.permission.PermissionDeniedException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoSelectHelperTest {

    @Test
    public void takenPhotoGoesThroughTheFileProviderToCropAndBack() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Uri> results = new ArrayList<>();
        PhotoSelectHelper helper = new PhotoSelectHelper(activity) {
            @Override
            protected void onGetPhotoSuccess(Uri uri) {
                results.add(uri);
            }
        };
        try {
            helper.takePhoto();
            fail("camera is not granted");
        } catch (PermissionDeniedException expected) {
            // Without the permissions, takePhoto throws, and the exception names two permissions,
            // the two granted below.
            assertEquals(2, expected.getPermissions().length);
        }

        shadowOf(activity).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        helper.takePhoto();
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri photo = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", photo.getScheme());
        // The capture target is a content URI from the app's file provider, whose authority is the
        // package name plus a fixed suffix. It points at the helper's head photo file.
        assertEquals(activity.getPackageName() + ".jaltalor.fileProvider", photo.getAuthority());
        assertEquals(helper.getPhotoHeadFile().getName(), photo.getLastPathSegment());

        // The result data is null for both codes, because the helper works from the URIs it made
        // itself.
        helper.onActivityResult(PhotoSelectHelper.REQUEST_CODE_TAKE_PHOTO, Activity.RESULT_OK, null);
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(photo, crop.getData());
        Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);

        // A cancelled crop reports nothing; only RESULT_OK passes the crop output URI to
        // onGetPhotoSuccess.
        helper.onActivityResult(PhotoSelectHelper.REQUEST_CODE_CROP_PHOTO, Activity.RESULT_CANCELED, null);
        assertEquals(0, results.size());
        helper.onActivityResult(PhotoSelectHelper.REQUEST_CODE_CROP_PHOTO, Activity.RESULT_OK, null);
        assertEquals(cropped, results.get(0));
    }
}
