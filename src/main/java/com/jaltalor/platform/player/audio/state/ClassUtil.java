/*
 * Creates objects from Class objects by reflection and tests whether a class name resolves.
 * Missing classes and failed construction are logged and give null or false instead of throwing.
 */
package com.jaltalor.platform.player.audio.state;

import android.util.Log;

import java.lang.reflect.Constructor;
import java.util.Arrays;

public class ClassUtil {


    public static <T> T createInstance(Class<?> clazz) {
        Log.v("JaltalorPlatformTAG", "ClassUtil createFromClass() " + clazz);
        try {
            // getConstructor finds only public constructors, so a class whose no-arg constructor
            // is not public yields null here.
            Constructor<?> constructor = clazz.getConstructor();
            constructor.setAccessible(true);
            return (T) constructor.newInstance();
        } catch (Exception e) {
            Log.d("JaltalorPlatformTAG", "ClassUtil createFromClass() " + clazz + e.getClass().getName());
        }
        return null;
    }

    public static <T> T createInstanceWithArgs(Class<?> clazz, Class[] constructParameter, Object[] params) {
        Log.v("JaltalorPlatformTAG", "ClassUtil createFromClass() " + clazz + "   params " + Arrays.toString(params));

        try {
            // The parameter types must match a public constructor exactly, and params must list
            // the arguments in the same order; a mismatch ends in the catch and returns null.
            Constructor<?> constructor = clazz.getConstructor(constructParameter);
            constructor.setAccessible(true);
            return (T) constructor.newInstance(params);
        } catch (Exception e) {
            Log.d("JaltalorPlatformTAG", "ClassUtil createFromClass() params " + clazz + e.getClass().getName());
        }
        return null;
    }


    public static boolean classExists(String className) {
        try {
            // Class.forName also initializes the class. Only ClassNotFoundException is caught
            // here.
            return Class.forName(className) != null;
        } catch (ClassNotFoundException e) {
            Log.v("JaltalorPlatformTAG", "exist() ClassNotFoundException " + className);
        }
        return false;
    }
}
