/*
 * Three unrelated static formatting helpers: a Drawable turned into a Bitmap, a second count
 * turned into clock text, and a large count shortened with the 万 (10,000) or 亿 (100,000,000) unit.
 */
package com.jaltalor.platform.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.text.DecimalFormat;

public class FormatUtils {
    public static Bitmap toBitmap(Drawable drawable) {

        if (drawable instanceof BitmapDrawable) {
            // A BitmapDrawable's own bitmap is returned, not a copy, so changes to it affect the
            // drawable.
            return ((BitmapDrawable) drawable).getBitmap();
        }

        // Intrinsic size is -1 for drawables without one, so at least 1 pixel is used.
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());

        // Non-opaque drawables get ARGB_8888 to keep transparency. Opaque ones use the smaller
        // RGB_565, which has no alpha.
        Bitmap bitmap = Bitmap.createBitmap(w, h,
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565);

        Canvas canvas = new Canvas(bitmap);

        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    public static String formatDuration(int second) {
        if (second < 0) {
            second = 0;
        }
        // Example: 3725 gives hour 1, min 2, sec 5, so "01:02:05". An input of 125 gives "02:05",
        // and a negative input is clamped to "00:00".
        int sec = second % 60;
        int min = second % 3600 / 60;
        int hour = second / 60 / 60;
        // the hour part is only shown when it is not zero
        String hourPart = hour == 0 ? "" : (hour < 10 ? "0" + hour : String.valueOf(hour)) + ":";
        return hourPart + (min < 10 ? "0" + min : String.valueOf(min)) + ":"
                + (sec < 10 ? "0" + sec : String.valueOf(sec));
    }

    public static String formatCount(long count){
        if(count<10000){
            return String.valueOf(count);
        }
        DecimalFormat df=new DecimalFormat(".#");
        // Example: 12345 becomes 1.2345, which ".#" formats as "1.2 万". 150000000 gives "1.5 亿".
        // Counts below 10000, negatives included, are returned as plain digits.
        return count<100000000 ? df.format(count/10000f)+" 万":df.format(count/100000000f)+" 亿";
    }

}
