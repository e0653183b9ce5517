/*
 * Converts an activity to translucent at runtime by reflectively calling Activity's non-public
 * convertToTranslucent. On Lollipop and later it uses the two-argument form and passes the
 * activity's own options, read through getActivityOptions. Earlier versions use the one-argument
 * form. In both forms the listener parameter type is found by scanning Activity's nested classes
 * for a simple name containing TranslucentConversionListener, and the listener passed is null. Any
 * reflective failure is caught and discarded, so callers get no signal that the conversion did not
 * happen.
 */
package com.jaltalor.platform.ui.base.swipe.translucent;

import android.app.Activity;
import android.app.ActivityOptions;
import android.os.Build;

import java.lang.reflect.Method;

/**
 * 对Activity的透明化处理的支持
 */
public class TranslucentHelper {

    public static void makeTranslucent(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            makeTranslucentWithOptions(activity);
        } else {
            makeTranslucentLegacy(activity);
        }
    }

    public static void makeTranslucentLegacy(Activity activity){
        try {
            Class[] classes = Activity.class.getDeclaredClasses();
            Class clazz = null;
            // If several nested classes match, the last one wins. If none matches, clazz stays
            // null, the method lookup throws, and the catch absorbs it.
            for (Class cls : classes) {
                if (cls.getSimpleName().contains("TranslucentConversionListener")) {
                    clazz = cls;
                }
            }

            Method method = Activity.class.getDeclaredMethod("convertToTranslucent", clazz);
            method.setAccessible(true);
            // The wrapping array passes null as the single listener argument rather than an empty
            // argument list.
            method.invoke(activity, new Object[]{null});
        } catch (Throwable throwable) {
       }
   }
    private static void makeTranslucentWithOptions(Activity activity) {
        try {
            // Fetches the activity's current options so that they can be handed back to
            // convertToTranslucent.
            Method getOptions = Activity.class.getDeclaredMethod("getActivityOptions", new Class[0]);
            getOptions.setAccessible(true);
            Object options = getOptions.invoke(activity, new Object[0]);
            Class[] classes = Activity.class.getDeclaredClasses();
            Class translucentConversionListenerClazz = null;
            for (Class clazz : classes) {
                if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
                    translucentConversionListenerClazz = clazz;
                }
            }
            Method convertToTranslucent = Activity.class.getDeclaredMethod("convertToTranslucent", new Class[]{translucentConversionListenerClazz, ActivityOptions.class});
            convertToTranslucent.setAccessible(true);
            // A null listener together with the fetched options.
            convertToTranslucent.invoke(activity, new Object[]{null, options});
        } catch (Throwable throwable) {
        }
    }
}
