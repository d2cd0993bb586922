/*
 * Draws one drawable along the bottom edge, centred under the selected title. Callers hand over
 * the title views through onPositionDataProvide and the selected index through onPageSelected, and
 * both calls redraw. onDraw reads the title's laid-out left and width, so titles not yet laid out
 * give a zero-width bar.
 */
package com.galmeto.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;
import java.util.List;

/** A bar under the selected tab title: the drawable's size (mode 2) or the title's width. */
public class CommonPagerIndicator extends View implements IPagerIndicator {
    /**
     * Bar thickness in pixels, measured up from the view's bottom; 0 gives a zero-height bar.
     */
    private int drawableHeight;
    private int drawableWidth;
    /**
     * Only the value 2 is tested, and it takes drawableWidth; every other value takes the title's
     * width.
     */
    private int mode;
    private Drawable indicatorDrawable = new ColorDrawable(Color.parseColor("#DD88CF"));
    private List<? extends View> titles = new ArrayList<>();
    private int selected;

    public CommonPagerIndicator(Context context) {
        super(context);
    }

    public int getDrawableHeight() {
        return drawableHeight;
    }

    public void setDrawableHeight(int height) {
        drawableHeight = height;
    }

    public int getDrawableWidth() {
        return drawableWidth;
    }

    public void setDrawableWidth(int width) {
        drawableWidth = width;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public Drawable getIndicatorDrawable() {
        return indicatorDrawable;
    }

    public void setIndicatorDrawable(Drawable drawable) {
        indicatorDrawable = drawable;
    }

    @Override
    public void onPositionDataProvide(List<? extends View> titles) {
        this.titles = titles;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        selected = position;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Guards an index past the titles, e.g. a selection made while the list is still empty,
        // and a null drawable set through the setter.
        if (selected >= titles.size() || indicatorDrawable == null) return;
        View title = titles.get(selected);
        int width = mode == 2 ? drawableWidth : title.getWidth();
        // Centres the bar: a title 200 wide at left 40 with drawableWidth 60 gives left 40 + 70 =
        // 110 and right 170.
        int left = title.getLeft() + (title.getWidth() - width) / 2;
        indicatorDrawable.setBounds(left, getHeight() - drawableHeight, left + width, getHeight());
        indicatorDrawable.draw(canvas);
    }
}
