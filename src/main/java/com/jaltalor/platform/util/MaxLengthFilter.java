/*
 * Caps an input field by weighted length, counting 1 for each character below code 128 and 2 for
 * any other. It rejects input once the field is full and otherwise trims incoming text to fit.
 */
package com.jaltalor.platform.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

public class MaxLengthFilter implements InputFilter {
    private int maxLength;

    public MaxLengthFilter(int maxLength) {
        this.maxLength = maxLength;
    }

    private int byteLength(CharSequence cs) {
        if (cs == null) return 0;

        int count = 0;
        for (int i = 0; i < cs.length(); i++) {
            if (cs.charAt(i) < 128) {
                count++;
            } else {
                count = count + 2;
            }
        }
        return count;
    }

    /**
     * Keeps characters up to and including the one at which the running weight first reaches
     * length.
     */
    private CharSequence truncate(CharSequence cs, int length) {
        int count = 0, index = 0;
        for (int i = 0; i < cs.length(); i++) {
            if (cs.charAt(i) < 128) {
                count++;
            } else {
                count = count + 2;
            }
            index = i + 1;
            if (length <= count) {
                break;
            }
        }
        return cs.subSequence(0, index);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (TextUtils.isEmpty(source))
            return null;

        int appendLength = 0;
        int remainingLength = 0;
        appendLength = byteLength(source);

        remainingLength = dest.length() == 0 ? 0 : byteLength(dest);
        // An empty string rejects the input; returning null elsewhere accepts the source
        // unchanged.
        if (remainingLength >= maxLength)//stop continue input
            return "";

        remainingLength = appendLength + remainingLength;
        if (dest.length() == 0) {//first input
            if (!(remainingLength > maxLength)) {
                return null;
            }

            return truncate(source, maxLength);
        }

        if (remainingLength > maxLength) {//overflow
            // Example: max 10, a field holding 8 ASCII chars and a source of two wide chars
            // weighing 4. The total of 12 overflows, so truncate gets 10 - 12 + 4 = 2 and keeps
            // one wide char.
            return truncate(source, maxLength - remainingLength + appendLength);
        }

        //normal
        return null;
    }
}
