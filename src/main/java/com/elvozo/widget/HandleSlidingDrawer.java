/*
 * A SlidingDrawer whose measured size wraps its handle and content. onMeasure measures the handle
 * against the parent's specs and gives the content the parent's height minus the handle height, in
 * the same mode. It then reports the wider of the two widths and the sum of their heights.
 */
package com.elvozo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SlidingDrawer;

public class HandleSlidingDrawer extends SlidingDrawer {

    private int handleOffset = 0;

    private int[] cachedSizes = null;


    public HandleSlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HandleSlidingDrawer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // 高度按把手加内容计算,而不是填满父布局
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int handleHeight;
        int viewWidth = 0;

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int height = MeasureSpec.getSize(heightMeasureSpec);
        int contentHeight = 0;
        View handle = getHandle();
        View mContent = getContent();
        measureChild(handle, widthMeasureSpec, heightMeasureSpec);


        // Example: an AT_MOST 800 px height and a 60 px handle give the content AT_MOST 740; if
        // the content measures 300 px, the drawer reports 360 px tall.
        mContent.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height - handle.getMeasuredHeight(), heightMode));

        handleHeight = handle.getMeasuredHeight();
        viewWidth = mContent.getMeasuredWidth();

        contentHeight = mContent.getMeasuredHeight();

        int factloadHeight = contentHeight + handleHeight;
        // Width is the larger of the handle and content widths rather than the spec size, so the
        // drawer can be narrower than its parent allows.
        int maxViewSize = handle.getMeasuredWidth() > viewWidth ? handle.getMeasuredWidth() : viewWidth;
        int maxViewHeight = factloadHeight;
        setMeasuredDimension(maxViewSize, maxViewHeight);
    }


}
