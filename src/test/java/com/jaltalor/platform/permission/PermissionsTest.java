/*
 * Exercises Permissions against Robolectric's shadow list of granted permissions.
 * requirePermissions throws PermissionDeniedException listing only the permissions still missing,
 * and hasPermissions is false if any one is missing. requestPermissions returns true and asks only
 * for the missing ones under request code 16, or returns false when none is missing. The dialog
 * test checks that showPermissionDialog names all three permissions in one message, and that its
 * OK button closes it and requests all three.
 */
package com.jaltalor.platform.permission;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.jaltalor.platform.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionsTest {

    @Test
    public void missingPermissionsAreReportedAndRequestedWithCode16() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Only the camera is granted, so storage and recording start out missing.
        shadowOf(activity).grantPermissions(Manifest.permission.CAMERA);
        try {
            Permissions.requirePermissions(activity, Permission.CAMERA, Permission.WRITE_EXTERNAL_STORAGE);
            fail("storage is not granted");
        } catch (PermissionDeniedException e) {
            // The granted camera is left out of the exception's list.
            assertArrayEquals(new Permission[]{Permission.WRITE_EXTERNAL_STORAGE}, e.getPermissions());
        }
        assertFalse(Permissions.hasPermissions(activity, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO));

        // The camera is already granted, so the request carries only RECORD_AUDIO; true means a
        // request was sent.
        assertTrue(Permissions.requestPermissions(activity, Permission.CAMERA, Permission.RECORD_AUDIO));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(16, request.requestCode);
        assertEquals(Arrays.asList(Manifest.permission.RECORD_AUDIO), Arrays.asList(request.requestedPermissions));

        shadowOf(activity).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        // Now every permission is granted, so this returns without throwing, and not throwing is
        // the check.
        Permissions.requirePermissions(activity, Permission.CAMERA, Permission.WRITE_EXTERNAL_STORAGE);
        // Recording is granted, so no request goes out and the result is false.
        assertFalse(Permissions.requestPermissions(activity, Permission.RECORD_AUDIO));
    }

    @Test
    public void rationaleDialogNamesThePermissionsAndItsButtonAsksAgain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Permissions.showPermissionDialog(activity, Permission.CAMERA, Permission.WRITE_EXTERNAL_STORAGE, Permission.RECORD_AUDIO);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView message = dialog.findViewById(R.id.tv_message);
        // The message joins the three permission names in the order they were passed.
        assertEquals("请前往“设置”打开“相机”、“存储”和“录音”权限", message.getText().toString());

        dialog.findViewById(R.id.btn_ok).performClick();
        assertFalse(dialog.isShowing());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(16, request.requestCode);
        // The button asks for all three permissions the dialog named; none of them was granted in
        // this test.
        assertEquals(3, request.requestedPermissions.length);
    }
}
