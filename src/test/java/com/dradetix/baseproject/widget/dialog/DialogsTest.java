/*
 * Shows the edit-text and loading dialogs on a live Robolectric activity and checks how each
 * handles input, its buttons, window attributes and the host's state.
 */
package com.dradetix.baseproject.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.EditText;

import com.dradetix.baseproject.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    @Test
    public void editTextDialogHandsTheInputOnAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditTextDialog dialog = new EditTextDialog(activity, true);
        List<String> inputs = new ArrayList<>();
        dialog.setOnInputOkListener(inputs::add);
        dialog.showDialog();
        // ShadowDialog records the last dialog shown, proving showDialog displayed the wrapped
        // Dialog.
        assertSame(dialog.getDialog(), ShadowDialog.getLatestDialog());
        assertTrue(dialog.getDialog().isShowing());

        ((EditText) dialog.getView(R.id.et_input)).setText("AT+VER");
        // OK hands the field's text to the listener exactly once and dismisses the dialog.
        dialog.getView(R.id.tv_ok).performClick();
        assertEquals(1, inputs.size());
        assertEquals("AT+VER", inputs.get(0));
        assertFalse(dialog.getDialog().isShowing());

        // Cancel dismisses without calling the listener, so the count stays at 1.
        dialog.showDialog();
        dialog.getView(R.id.tv_cancel).performClick();
        assertFalse(dialog.getDialog().isShowing());
        assertEquals(1, inputs.size());
    }

    @Test
    public void loadingDialogShowsWithoutDimOnlyWhileItsActivityLives() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Built with false; the dialog is asserted below to be not cancelable.
        LoadingDialog loading = new LoadingDialog(activity, false);
        loading.setGravity(Gravity.BOTTOM);
        loading.showDialog();
        Dialog dialog = loading.getDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        // A cleared FLAG_DIM_BEHIND means the window behind is not darkened.
        assertEquals(0, dialog.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        assertEquals(Gravity.BOTTOM, dialog.getWindow().getAttributes().gravity);
        loading.dismissDialog();
        assertFalse(dialog.isShowing());

        // After finish, showDialog must not show the dialog again on the finishing activity.
        activity.finish();
        loading.showDialog();
        assertFalse(dialog.isShowing());
    }
}
