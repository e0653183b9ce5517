/*
 * Shows toasts through ToastUtils and reads them back from Robolectric's ShadowToast, checking the
 * text in the toast_text view and the duration.
 */
package com.jaltalor.platform.util;

import android.widget.TextView;
import android.widget.Toast;

import com.jaltalor.platform.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ToastUtilsTest {

    @Test
    public void toastsShowTheirTextInTheSdkLayoutAndErrorsAreScreened() {
        // Raw exception text is replaced by a generic message.
        ToastUtils.showToastText(TipsUtils.checkErrorMsgDefault("java.lang.IllegalStateException: closed"));
        Toast toast = ShadowToast.getLatestToast();
        assertEquals("啊哦~ 好像出错了~", ((TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString());
        assertEquals(Toast.LENGTH_SHORT, toast.getDuration());

        // A readable message passes through checkErrorMsg unchanged, and the default is not used.
        ToastUtils.showLongToast(TipsUtils.checkErrorMsg("网络不给力", "默认"));
        toast = ShadowToast.getLatestToast();
        assertEquals("网络不给力", ((TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString());
        assertEquals(Toast.LENGTH_LONG, toast.getDuration());

        // A string resource id is resolved to its text before the toast is shown.
        ToastUtils.showToast(R.string.jaltalor_permission_ok);
        assertEquals("确定", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString());
    }
}
