/*
 * Draws one dot for each page of a ViewPager and redraws when the selected page changes. onDraw
 * reads the page count and the current item from the pager on every draw, so the view caches
 * nothing but the pager itself. Before setViewPager is called, or while the pager has no adapter,
 * nothing is drawn.
 */
package com.telnedex.grandbazaar.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * One dot a page of a ViewPager, centred in the view; the current page's dot is filled.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private ViewPager viewPager;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 4 dp turned into pixels: at density 2.0 the radius is 8 px.
        radius = 4 * getResources().getDisplayMetrics().density;
        // The other pages are outlined in light grey, and the current page's dot is filled white,
        // which is the default fill style.
        pagePaint.setStyle(Paint.Style.STROKE);
        pagePaint.setColor(Color.LTGRAY);
        currentPaint.setColor(Color.WHITE);
    }

    /**
     * Moves the pager to initialPosition and follows its page changes from then on.
     */
    public void setViewPager(ViewPager pager, int initialPosition) {
        viewPager = pager;
        // ViewPager keeps a single listener here, so any listener set on the pager before this
        // call is replaced.
        viewPager.setOnPageChangeListener(this);
        viewPager.setCurrentItem(initialPosition);
        // Redraws here because selecting the page that is already current may fire no
        // onPageSelected.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        int count = viewPager.getAdapter().getCount();
        // Dot centres are three radii apart, and left is the first centre, which centres the row.
        // With a width of 300, a radius of 8 and 5 pages, step is 24, the centres span 96, and the
        // dots fall at 102, 126, 150, 174 and 198.
        float step = radius * 3;
        float left = (getWidth() - step * (count - 1)) / 2;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * step, y, radius, i == viewPager.getCurrentItem() ? currentPaint : pagePaint);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Only the selection matters. The scroll callbacks below do nothing, so the dots jump when
        // a page is chosen instead of sliding with the swipe.
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
