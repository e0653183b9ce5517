/*
 * Footer that inflates a layout with a message and an animated progress image, then switches it
 * between states through setState. State 0 shows the spinner and the loading text, and state 2
 * shows the no-more text with the spinner hidden. State 1 stops the animation and hides the whole
 * footer, and any other value changes nothing.
 */
package com.jaltalor.platform.ui.list;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltalor.platform.R;

public class LoadMoreFooterView extends LinearLayout {

    private TextView message;
    private ImageView progressImage;
    private AnimationDrawable progressAnim;
    private int layoutResId = R.layout.jaltalor_list_refresh_footer;

    public LoadMoreFooterView(Context context, int resId) {
        super(context);

        // A resId of 0 keeps the default footer layout.
        if (resId != 0) {
            layoutResId = resId;
        }

        init(context);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void init(Context context) {
        LayoutInflater.from(context).inflate(layoutResId, this);

        message = (TextView) findViewById(R.id.msg);

        progressImage = (ImageView) findViewById(R.id.iv_progress);
        // The iv_progress image must hold an AnimationDrawable, or this cast throws.
        progressAnim = (AnimationDrawable) progressImage.getDrawable();
        if (!progressAnim.isRunning()) {
            progressAnim.start();
        }

        // The footer fills the list width and wraps its height.
        LayoutParams lp = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(lp);
    }

    public void setState(int state) {
        switch (state) {
            case 0:
                if (!progressAnim.isRunning()) {
                    progressAnim.start();
                }
                progressImage.setVisibility(VISIBLE);
                message.setText(getContext().getText(R.string.jaltalor_list_loading));
                break;

            case 2:

                if (progressAnim.isRunning()) {
                    progressAnim.stop();
                }

                message.setText(getContext().getText(R.string.jaltalor_list_no_more_loading));
                progressImage.setVisibility(GONE);

                break;

            case 1:
                if (progressAnim.isRunning()) {
                    progressAnim.stop();
                }
                message.setText(getContext().getText(R.string.jaltalor_list_loading));
                this.setVisibility(GONE);
                // Returning here skips the setVisibility(VISIBLE) at the end, so the footer stays
                // gone.
                return;
            default:
                return;
        }

        // Only states 0 and 2 reach this point and make the footer visible again.
        this.setVisibility(VISIBLE);
    }
}
