package com.jaltalor.net.http;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an API method with the kind of content API it calls: 1 (the default) the open API, which answers
 * with the data itself, 0 the app API.
 */
@Documented
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ApiType {
    /**
     * RUNTIME retention lets the value be read reflectively from the method.
     */
    int value() default 1;
}
