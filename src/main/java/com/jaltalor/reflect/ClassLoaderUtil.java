/*
 * Looks up and builds optional classes by name, turning every lookup or construction failure into
 * false or null. All creation paths end in the three-argument newInstance.
 */
package com.jaltalor.reflect;

import java.lang.reflect.Constructor;

/**
 * Finds and creates optional parts by class name; a part that is not on the class path (or no name) gives null.
 */
public class ClassLoaderUtil {

    /**
     * Class.forName also runs the class's static initializer, so a class that exists but fails to
     * initialize gives false through the caught LinkageError.
     */
    public static boolean hasClass(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }

    /**
     * A null className makes Class.forName throw NullPointerException, which is caught here and
     * gives null.
     */
    public static Object newInstance(String className) {
        try {
            return newInstance(Class.forName(className), new Class[0], new Object[0]);
        } catch (ClassNotFoundException | NullPointerException | LinkageError e) {
            return null;
        }
    }

    public static Object createInstance(String className) {
        return newInstance(className);
    }

    public static Object createInstance(Class<?> cls) {
        return newInstance(cls, new Class[0], new Object[0]);
    }

    /**
     * setAccessible lets private constructors be used. Any exception, including one the
     * constructor itself throws (wrapped by reflection), gives null.
     */
    public static Object newInstance(Class<?> cls, Class<?>[] parameterTypes, Object[] args) {
        try {
            Constructor<?> constructor = cls.getDeclaredConstructor(parameterTypes);
            constructor.setAccessible(true);
            return constructor.newInstance(args);
        } catch (Exception | LinkageError e) {
            return null;
        }
    }
}
