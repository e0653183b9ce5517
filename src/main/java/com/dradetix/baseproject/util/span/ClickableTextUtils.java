/*
 * Finds target in text with indexOf and places the given TextClickSpan over that first match,
 * after copying the colour into the span for its draw state.
 */
package com.dradetix.baseproject.util.span;

import android.text.SpannableString;
import android.text.Spanned;

/**
 * Makes the first occurrence of a target inside a text clickable.
 */
public class ClickableTextUtils {

    public static SpannableString makeClickable(String text, String target, int color, TextClickSpan span) {
        return addClickable(new SpannableString(text), text, target, color, span);
    }

    /**
     * text must be the text of spannable; a target it does not hold leaves spannable unchanged.
     */
    public static SpannableString addClickable(SpannableString spannable, String text, String target, int color, TextClickSpan span) {
        // Example: text "read the terms" with target "terms" gives start 9 and a span over 9 to
        // 14; a missing target gives -1 and no span.
        int start = text.indexOf(target);
        if (start >= 0) {
            // The span object is changed in place, so one span passed to two calls ends with the
            // last colour, and setting it on the same text again moves it.
            span.color = color;
            spannable.setSpan(span, start, start + target.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
