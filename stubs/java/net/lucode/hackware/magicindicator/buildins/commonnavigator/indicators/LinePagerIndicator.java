// Stand-in for MagicIndicator's LinePagerIndicator (not served): a line under the current title that
// slides toward the next one as the pager scrolls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.List;

public class LinePagerIndicator extends View implements IPagerIndicator {
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final RectF rect = new RectF();
    private List<View> titleViews;
    private int position;
    private float positionOffset;

    public LinePagerIndicator(Context context) {
        super(context);
    }

    /**
     * Only the first colour is used; MagicIndicator's LinePagerIndicator blends between the given
     * colours as the pager moves from page to page.
     */
    public void setColors(Integer... colors) {
        paint.setColor(colors[0]);
        invalidate();
    }

    @Override
    public void setTitleViews(List<View> titleViews) {
        this.titleViews = titleViews;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset) {
        this.position = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    /** Bounds of the current title moved toward the next one by the scroll offset. */
    protected boolean locate() {
        if (titleViews == null || position >= titleViews.size()) {
            return false;
        }
        View current = titleViews.get(position);
        View next = position + 1 < titleViews.size() ? titleViews.get(position + 1) : current;
        rect.left = current.getLeft() + (next.getLeft() - current.getLeft()) * positionOffset;
        rect.right = current.getRight() + (next.getRight() - current.getRight()) * positionOffset;
        rect.top = 0;
        rect.bottom = getHeight();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (locate()) {
            float lineHeight = 3 * getResources().getDisplayMetrics().density;
            canvas.drawRect(rect.left, rect.bottom - lineHeight, rect.right, rect.bottom, paint);
        }
    }
}
