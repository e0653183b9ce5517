/*
 * Derives a darker, opaque shadow colour by scaling each RGB channel of a colour toward black. The
 * factor is chosen from the darkest channel.
 */
package com.jaltalor.platform.ui.util;

import android.graphics.Color;

public class ColorUtils {

    /**
     * 获取阴影颜色
     */
    public static int getShadowColor(int color) {

        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);

        int shadowAlpha;
        int min = Math.min(Math.min(r, g), b);

        // Darker colours get a fixed 238, and lighter ones get 255 - (min - 102). For min 200 that
        // is 157, and at min 119 both rules give 238.
        if (min < 119) {
            shadowAlpha = 238;
        } else {
            shadowAlpha = 255 - (min - 102);
        }

        return applyAlpha(color, shadowAlpha);
    }

    public static int applyAlpha(int color, int alpha) {
        // Blending with black scales each channel by alpha/255. For example, red 200 with alpha
        // 157 becomes 200 * 157 / 255 = 123 after integer division.
        int returnedColor = blendColors(color, 0xFF000000, alpha);
        return returnedColor;
    }

    public static int blendColors(int color1, int color2, int aValue) {
        // Each channel is a linear mix, with aValue 255 giving color1 and 0 giving color2. The
        // input alpha is dropped, and the result is always opaque.
        int r1 = Color.red(color1) * aValue / 0xFF;
        int g1 = Color.green(color1) * aValue / 0xFF;
        int b1 = Color.blue(color1) * aValue / 0xFF;
        int r2 = Color.red(color2) * (0xFF - aValue) / 0xFF;
        int g2 = Color.green(color2) * (0xFF - aValue) / 0xFF;
        int b2 = Color.blue(color2) * (0xFF - aValue) / 0xFF;
        int returnedColor = Color.argb(0xFF, r1 + r2, g1 + g2, b1 + b2);
        return returnedColor;
    }
}
