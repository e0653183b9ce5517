/*
 * Declares the private-FM entry point: a view for the host screen and a check that may open the FM
 * page. A nested holder resolves both collaborators at runtime. The implementation is created by
 * class name through ClassLoaderUtil, and the page starter is created lazily from a configurable
 * class. The default starter does not pass the fragment instance. It sends only the fragment's
 * class name and its simple arguments, as extras on an Intent for JumpProxyActivity.
 */
package com.jaltalor.platform.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.jaltalor.platform.dynamic.module.MyFMView;
import com.jaltalor.platform.ui.activity.JumpProxyActivity;
import com.jaltalor.platform.util.Logger;
import com.jaltalor.reflect.ClassLoaderUtil;

import java.util.Set;

public interface MyFMComponent {

    MyFMView getMyFMView(Context context);

    boolean needOpenFMPage(Activity activity);

    class MyFMComponentHolder {

        /**
         * Created once, when the holder class is first initialized, from a class name string
         * rather than a direct reference.
         */
        public static MyFMComponent instance = (MyFMComponent) ClassLoaderUtil.createInstance("com.jaltalor.platform.component.myfm.MyFMComponentImpl");

        /**
         * Must be set before the first getStarter() call. After that the cached starter is reused,
         * so a later change has no effect.
         */
        public static Class<? extends FragmentStarter> starterType = DefaultFragmentStarter.class;
        private static FragmentStarter starter;

        public static FragmentStarter getStarter() {
            if (starter == null) {
                starter = (FragmentStarter) ClassLoaderUtil.createInstance(starterType);
            }
            return starter;
        }
    }

    class DefaultFragmentStarter implements FragmentStarter {
        @Override
        public void start(Context context, Fragment myfm) {
            Intent intent = new Intent(context, JumpProxyActivity.class);
            // Only the class name travels in the Intent; the fragment object built by the caller
            // is not delivered.
            intent.putExtra("fragmentClass", myfm.getClass().getName());

            final Bundle arguments = myfm.getArguments();
            if (arguments != null) {
                Set<String> keySet = arguments.keySet();
                // Only String, Integer and Boolean values are copied as flat extras. Any other
                // type, including a null value (which fails every instanceof test), is logged and
                // dropped.
                for (String key : keySet) {
                    Object value = arguments.get(key);
                    if (value instanceof String) {
                        intent.putExtra(key, (String) value);
                    } else if (value instanceof Integer) {
                        intent.putExtra(key, (Integer) value);
                    } else if (value instanceof Boolean) {
                        intent.putExtra(key, (Boolean) value);
                    } else {
                        Logger.warn("PosTopTAG", "startFragment() else....", key, value);
                    }
                }
            }
            context.startActivity(intent);
        }
    }

    interface FragmentStarter {
        void start(Context context, Fragment fragment);
    }
}
