/*
 * Shows centred toasts that use a custom layout and the application context. showToastText and
 * showLongToast share one cached Toast. They inflate a new view on each call and set it on that
 * Toast. showCustomToast builds a fresh Toast for every call from a layout supplied by the caller.
 */
package com.jaltalor.platform.util;

import android.annotation.SuppressLint;
import android.app.Application;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltalor.platform.R;

public class ToastUtils {

    /**
     * Created lazily by the first short or long call, then shared by both.
     */
    private static Toast cachedToast;

    public static void showToast(int stringResId) {
        final Application context = AppContext.getApplication();
        // Unlike TipsUtils, this does not check for a missing application, so a null application
        // throws here.
        final String hint = context.getResources().getString(stringResId);
        showToastText(hint);
    }

    @SuppressLint("ShowToast")
    public static void showToastText(String text) {
        final Application context = AppContext.getApplication();
        if (cachedToast == null) {
            cachedToast = new Toast(context);
        }
        // A new view is inflated on every call and replaces the cached Toast's previous view.
        View view = LayoutInflater.from(context).inflate(R.layout.jaltalor_dialog_toast, null);
        TextView textView = view.findViewById(R.id.toast_text);
        textView.setText(text);
        cachedToast.setDuration(Toast.LENGTH_SHORT);
        cachedToast.setGravity(Gravity.CENTER, 0, 0);
        cachedToast.setView(view);
        cachedToast.show();
    }

    @SuppressLint("ShowToast")
    public static void showCustomToast(String text, int layoutRes) {
        final Application context = AppContext.getApplication();
        Toast newToast = new Toast(context);
        View view = LayoutInflater.from(context).inflate(layoutRes, null);
        // The layout must contain a view with id toast_text, or this lookup returns null. A null
        // text leaves the layout's own text in place.
        final TextView viewById = view.findViewById(R.id.toast_text);
        if (text != null) {
            viewById.setText(text);
        }
        newToast.setDuration(Toast.LENGTH_SHORT);
        newToast.setGravity(Gravity.CENTER, 0, 0);
        newToast.setView(view);
        newToast.show();
    }

    @SuppressLint("ShowToast")
    public static void showLongToast(String text) {
        final Application context = AppContext.getApplication();
        if (cachedToast == null) {
            cachedToast = new Toast(context);
        }
        View view = LayoutInflater.from(context).inflate(R.layout.jaltalor_dialog_toast, null);
        TextView textView = view.findViewById(R.id.toast_text);
        textView.setText(text);
        // Only the duration differs from showToastText.
        cachedToast.setDuration(Toast.LENGTH_LONG);
        cachedToast.setGravity(Gravity.CENTER, 0, 0);
        cachedToast.setView(view);
        cachedToast.show();
    }
}
