package com.jaltalor.platform.ui.skin.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An icon of the SDK's skin: remembers the image resource it was given, 0 when none, and shows it again on
 * applySkin.
 */
public class SkinImageView extends AppCompatImageView {
    private int imageResourceId;

    public SkinImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            // Reads android:src from the XML, and is 0 when src is absent or not a resource.
            imageResourceId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "src", 0);
        }
    }

    @Override
    public void setImageResource(int resId) {
        // Remembered before it is shown, so applySkin always shows the latest resource set.
        imageResourceId = resId;
        super.setImageResource(resId);
    }

    public int getImageResourceId() {
        return imageResourceId;
    }

    public void applySkin() {
        // With no known resource, the current image stays.
        if (imageResourceId != 0) {
            super.setImageResource(imageResourceId);
        }
    }
}
