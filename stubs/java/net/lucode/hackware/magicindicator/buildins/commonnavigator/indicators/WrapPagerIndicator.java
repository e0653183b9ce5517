// Stand-in for MagicIndicator's WrapPagerIndicator (not served): a filled block behind the current
// title that slides as the pager scrolls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;

public class WrapPagerIndicator extends LinePagerIndicator {

    public WrapPagerIndicator(Context context) {
        super(context);
    }

    public void setFillColor(int fillColor) {
        paint.setColor(fillColor);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (locate()) {
            float radius = rect.height() / 2;
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
    }
}
