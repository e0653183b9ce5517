/*
 * Robolectric test that lays a password field out at a fixed 300 by 60 size and sends it synthetic
 * taps. It checks that a tap in the middle of the text leaves the password hidden. A tap near the
 * right edge switches the field between visible and hidden password input types.
 */
package com.jaltalor.platform.common.widget;

import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PasswordEditTextTest {

    /**
     * Sends only an ACTION_UP at height 10 with equal down and event times, so the widget sees
     * just a release at the given x.
     */
    private static void tapAt(View view, float x) {
        long now = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 10, 0));
    }

    @Test
    public void tappingTheEyeShowsAndHidesThePassword() {
        PasswordEditText edit = new PasswordEditText(RuntimeEnvironment.getApplication());
        edit.setText("secret1");
        // Without measure and layout the view has no width, so the x coordinates tapped below
        // would not map onto the field.
        edit.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        edit.layout(0, 0, 300, 60);
        assertFalse(edit.isPasswordVisible());

        tapAt(edit, 100);
        assertFalse(edit.isPasswordVisible());

        // One pixel left of where the right padding begins; for example, with 40 px of padding
        // this is 300 - 40 - 1 = 259.
        float eye = 300 - edit.getPaddingRight() - 1;
        tapAt(edit, eye);
        assertTrue(edit.isPasswordVisible());
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, edit.getInputType());
        // 7 is the length of "secret1", so switching the input type leaves the cursor at the end
        // of the text.
        assertEquals(7, edit.getSelectionEnd());

        tapAt(edit, eye);
        assertFalse(edit.isPasswordVisible());
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, edit.getInputType());
    }
}
