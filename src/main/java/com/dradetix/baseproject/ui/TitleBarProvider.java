package com.dradetix.baseproject.ui;

/**
 * 作用:系统标题栏提供者<br>
 */
public interface TitleBarProvider {

    int getPage();

    int getTotalCount();

    String getUrl();

    boolean isLastPage();

    String getKeyword();
}
