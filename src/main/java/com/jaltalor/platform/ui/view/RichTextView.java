/*
 * A text view whose setRichText parses an HTML string into styled text with Html.fromHtml; a null
 * string clears the text.
 */
package com.jaltalor.platform.ui.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Shows an album's rich (HTML) intro as styled text.
 */
public class RichTextView extends AppCompatTextView {

    public RichTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRichText(String html) {
        setText(html == null ? null : Html.fromHtml(html));
    }
}
