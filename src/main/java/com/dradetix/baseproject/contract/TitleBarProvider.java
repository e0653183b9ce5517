/*
 * Supplies title bar content: title text, right-side image and text resources, and line
 * visibility.
 */
package com.dradetix.baseproject.contract;

/**
 * 作用:系统标题栏提供者<br>
 */
public interface TitleBarProvider {

    int getRightImageRes();

    int getRightSecImageRes();

    String getTitleText();

    boolean isLineVisible();

    String getRightText();
}
