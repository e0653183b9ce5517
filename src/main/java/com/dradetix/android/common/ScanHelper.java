/*
 * Starts an external QR scanner through the ZXing scan intent and later pulls the scanned text out
 * of the result the activity receives. Both methods rely on REQUEST_SCAN, so the activity must
 * pass the request code it gets in onActivityResult on unchanged.
 */
package com.dradetix.android.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.dradetix.baseproject.utils.ToastUtils;

/**
 * 扫描分享设备的二维码：交给手机上的二维码扫描应用（ZXing扫描意图），结果在onActivityResult中解析
 */
public class ScanHelper {

    /**
     * The request code that tells this scan's result apart from other results of the same
     * activity.
     */
    private static final int REQUEST_SCAN = 0x0000c0de;

    public static void startShareDevice(Activity activity, String prompt) {
        Intent intent = new Intent("com.google.zxing.client.android.SCAN");
        intent.putExtra("SCAN_FORMATS", "QR_CODE");
        if (prompt != null) {
            intent.putExtra("PROMPT_MESSAGE", prompt);
        }
        try {
            activity.startActivityForResult(intent, REQUEST_SCAN);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showToast("请先安装二维码扫描应用");
        }
    }

    /**
     * 扫描到的文本（设备编号）；不是扫描结果或已取消时返回null
     */
    public static String parseScanResult(int requestCode, int resultCode, Intent data) {
        // Results of other requests, a cancelled scan and a missing intent all give null.
        if (requestCode != REQUEST_SCAN || resultCode != Activity.RESULT_OK || data == null) {
            return null;
        }
        return data.getStringExtra("SCAN_RESULT");
    }
}
