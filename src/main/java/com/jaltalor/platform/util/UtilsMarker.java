package com.jaltalor.platform.util;

/**
 * 空的标记类
 */
public class UtilsMarker {
}
