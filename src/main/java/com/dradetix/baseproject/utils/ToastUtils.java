/*
 * Collects static helpers for hex conversion, device and asset reads, keyboard and navigation view
 * tweaks, and toasts. Toasts are shown centered, and the variants without a context use the top
 * activity reported by ActivityTracker.
 */
package com.dradetix.baseproject.utils;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.dradetix.baseproject.base.ActivityTracker;
import com.google.android.material.internal.NavigationMenuView;
import com.google.android.material.navigation.NavigationView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ToastUtils extends ActivityUtils {
    /**
     * 字节转十六进制
     *
     * @param bytes 需要转换的byte数组
     * @return 转换后的Hex字符串
     */
    public static String bytesToHex(byte[] bytes) {
        // Each byte becomes two uppercase hex digits; example: -1 becomes 255 and then "FF", while
        // 10 becomes "a", is padded to "0a" and ends as "0A".
        StringBuilder hex = new StringBuilder();
        //把数组每一字节换成16进制连成字符串
        int digital;
        for (int i = 0; i < bytes.length; i++) {
            digital = bytes[i];
            if (digital < 0) {
                digital += 256;
            }
            if (digital < 16) {
                hex.append("0");
            }
            hex.append(Integer.toHexString(digital));
        }
        return hex.toString().toUpperCase();
    }

    /**
     * 隐藏 NavigationView 滚动条
     */
    public static void setupNavigationView(NavigationView navigationView) {
        if (navigationView == null) return;
        // Assumes the first child is the NavigationMenuView holding the menu items.
        NavigationMenuView navigationMenuView = (NavigationMenuView) navigationView.getChildAt(0);
        if (navigationMenuView != null) {
            navigationMenuView.setVerticalScrollBarEnabled(false);
        }
    }

    /**
     * 以String类型返回设备的 android id
     */
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * 获得状态栏的高度
     */
    public static int getStatusBarHeight(Context context) {
        int mStatusBarHeight = 0;
        // getIdentifier returns 0 when the platform dimension is missing, which leaves the height
        // at 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            // getDimensionPixelOffset truncates the pixel value to an int.
            mStatusBarHeight = context.getResources().getDimensionPixelOffset(resourceId);
        }
        return mStatusBarHeight;
    }

    /**
     * 读取 Assets 目录下 json 文件
     */
    public static String readAssetFile(Context context, String jsonFileName) {
        String jsonResponse = "";
        try {
            InputStream inputStream = context.getAssets().open(jsonFileName);
            InputStreamReader isReader = new InputStreamReader(inputStream, "UTF-8");
            BufferedReader reader = new BufferedReader(isReader);
            StringBuilder sb = new StringBuilder();
            String str;
            // readLine strips line breaks, so lines are joined without separators; any failure is
            // printed and the empty string is returned.
            while ((str = reader.readLine()) != null) {
                sb.append(str);
            }
            reader.close();
            isReader.close();
            jsonResponse = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonResponse;
    }

    public static String hexToString(String hexString) {
        char[] hex = hexString.toCharArray();
        //转rawData长度减半
        int length = hex.length / 2;
        byte[] rawData = new byte[length];
        for (int i = 0; i < length; i++) {
            //先将hex转10进制 -> 放到rawData里面
            int high = "0123456789ABCDEF".indexOf(hex[i * 2]);
            int low = "0123456789ABCDEF".indexOf(hex[i * 2 + 1]);
            //将第一个值乘以16，再与第二个值相加
            int value = high * 16 + low & 0xff;
            //其中大于127的，会自动转为负数
            if (value > 127) {
                //大于127的数,减去256即可;
                value -= 256;
            }
            //最后将二进制再转为byte即可
            rawData[i] = (byte) value;
        }
        // Decodes with the platform default charset.
        return new String(rawData);
    }

    /**
     * 隐藏键盘
     */
    public static void hideKeyboard(View view) {
        // Returns without action for a null view or one without a context.
        if (view == null || view.getContext() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showToast(Context context, String msgText, boolean longDuration) {
        int duration = Toast.LENGTH_SHORT;
        if (longDuration) {
            duration = Toast.LENGTH_LONG;
        }
        // Any exception from creating or showing the toast is printed rather than thrown.
        try {
            Toast toast = Toast.makeText(context, msgText, duration);
            //创建Toast
            toast.setText(msgText);
            //设置内容
            toast.setGravity(Gravity.CENTER, 0, 0);
            //设置位置
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示键盘
     */
    public static void showKeyboard(View view) {
        if (view == null || view.getContext() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void showDefaultToast(String msg) {
        // 获取顶部Activity;
        Activity activity = ActivityTracker.getInstance().getTopActivity();
        showToast(activity, msg, false);
    }

    /**
     * showToast and show both just forward to showDefaultToast.
     */
    public static void showToast(String msg) {
        showDefaultToast(msg);
    }

    public static void show(String msg) {
        showDefaultToast(msg);
    }
}
