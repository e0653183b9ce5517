/*
 * A contract for a check that takes the app context, plus a holder that creates an implementation
 * by class name through reflection when the holder class first initializes. isAllowed returns true
 * while checker is null, and otherwise returns the implementation's answer.
 */
package com.jaltalor.platform.sdk.check;

import android.content.Context;

import com.jaltalor.reflect.ClassLoaderUtil;
import com.jaltalor.platform.util.AppContext;

public interface ApiChecker {

    boolean check(Context context);

    class ApiCheckerHolder {
        public static ApiChecker checker = (ApiChecker) ClassLoaderUtil.newInstance("com.jaltalor.checker.APICheckerImpl");

        public static boolean isAllowed() {
            boolean result = true;
            if (null != checker) {
                result = checker.check(AppContext.getContext());
            }
            return result;
        }
    }
}
