/*
 * Draws its text in the package-private colour that ClickableTextUtils sets, with the underline
 * turned off; subclasses supply onClick.
 */
package com.dradetix.baseproject.util.span;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * A clickable part of a text, drawn in the colour ClickableTextUtils gives it, without underline.
 */
public abstract class TextClickSpan extends ClickableSpan {
    int color;

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(false);
    }
}
