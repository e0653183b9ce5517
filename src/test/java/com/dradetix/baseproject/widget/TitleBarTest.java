/*
 * Builds a TitleBar from a Robolectric attribute set, then changes it through its setters. It
 * checks the texts, title size, compound drawables, visibility and click listeners of its four
 * text views.
 */
package com.dradetix.baseproject.widget;

import android.app.Activity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dradetix.baseproject.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class TitleBarTest {

    @Test
    public void textsAndImagesFromAttributesAndCodeAndTheirClicks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Attributes as a layout would pass them; 20px makes the title size exactly 20 pixels
        // whatever the density.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.title_text_1, "关于")
                .addAttribute(R.attr.left_text, "返回")
                .addAttribute(R.attr.left_image, "@mipmap/ic_back")
                .addAttribute(R.attr.right_text, "绑定")
                .addAttribute(R.attr.title_text_size, "20px")
                .build();
        TitleBar bar = new TitleBar(activity, attrs);

        TextView center = bar.findViewById(R.id.tv_center_text);
        TextView left = bar.findViewById(R.id.tv_left_text);
        TextView right = bar.findViewById(R.id.tv_right_text);
        TextView rightSec = bar.findViewById(R.id.tv_right_sec_text);
        assertEquals("关于", center.getText().toString());
        assertEquals(20f, center.getTextSize(), 0.01f);
        assertEquals("返回", left.getText().toString());
        assertEquals(View.VISIBLE, left.getVisibility());
        // Index 0 of getCompoundDrawables is the left drawable, where the left image goes.
        assertNotNull(left.getCompoundDrawables()[0]);
        assertEquals("绑定", bar.getRightText());
        // The second right item stays GONE until a setter turns it on.
        assertEquals(View.GONE, rightSec.getVisibility());

        List<String> clicks = new ArrayList<>();
        bar.setTitleText("电台");
        bar.setLeftClick(v -> clicks.add("left"));
        // The right image lands at index 2, the right end of the text.
        bar.setRightImageAndClick(R.mipmap.ic_back, "解绑", v -> clicks.add("right"));
        // With a null text the second right item still becomes visible and clickable.
        bar.setRightSecImageAndClick(R.mipmap.icon_empty_ex, null, v -> clicks.add("rightSec"));
        assertEquals("电台", center.getText().toString());
        assertEquals("解绑", right.getText().toString());
        assertNotNull(right.getCompoundDrawables()[2]);
        assertEquals(View.VISIBLE, rightSec.getVisibility());
        left.performClick();
        right.performClick();
        rightSec.performClick();
        // Each of the three listeners fires once, in click order.
        assertEquals(3, clicks.size());
        assertEquals("rightSec", clicks.get(2));

        // An empty right text makes the right item INVISIBLE, keeping its space, while hiding the
        // left item uses GONE.
        bar.setRightText("");
        assertEquals(View.INVISIBLE, right.getVisibility());
        bar.setLeftVisible(false);
        assertEquals(View.GONE, left.getVisibility());
    }
}
