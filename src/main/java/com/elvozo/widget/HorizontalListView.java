/*
 * Turns adapter rows into children and scrolls them by laying them out at a changing offset rather
 * than through View scrolling. Adapter changes reach dataObserver, which sets dataChanged and asks
 * for layout; onMeasure then rebuilds and measures every child, and onLayout computes maxScroll,
 * applies any pending selection, clamps scrollOffset and places the rows left to right. Touches go
 * to the GestureDetector, whose drags move the offset directly and whose flings drive the Scroller
 * stepped in computeScroll.
 */
package com.elvozo.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * A list that lays its adapter's rows out side by side and scrolls horizontally. A tap on a row
 * goes to the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    private int scrollOffset = 0;
    private int maxScroll = 0;
    private int selectedPosition = INVALID_POSITION;
    private boolean dataChanged = true;
    private final Scroller scroller;
    private final GestureDetector gestureDetector;

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Stops a running fling when a finger lands; returning true keeps the detector
                // receiving the rest of the gesture.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Keeps a parent, such as a vertical scroller, from taking over the drag once it
                // has started.
                getParent().requestDisallowInterceptTouchEvent(true);
                // distanceX is positive when the finger moves left, so adding it moves the content
                // left.
                scrollToOffset(scrollOffset + (int) distanceX);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Velocity is negated because a leftward fling has negative velocity but must
                // raise the offset; the result stays within 0 to maxScroll.
                scroller.fling(scrollOffset, 0, (int) -velocityX, 0, 0, maxScroll, 0, 0);
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                        if (getOnItemClickListener() != null) {
                            // Child index serves as the adapter position, which holds because
                            // fillChildren creates one child per adapter row in order.
                            performItemClick(child, i, adapter.getItemId(i));
                        }
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        // The new adapter starts at its first row; onChanged then rebuilds the children on the
        // next measure.
        scrollOffset = 0;
        dataObserver.onChanged();
    }

    @Override
    public View getSelectedView() {
        // onLayout clears selectedPosition once it has scrolled to it, so this returns a view only
        // until the next layout.
        return selectedPosition >= 0 && selectedPosition < getChildCount() ? getChildAt(selectedPosition) : null;
    }

    /**
     * Scrolls so that the row at position shows.
     */
    @Override
    public void setSelection(int position) {
        selectedPosition = position;
        requestLayout();
    }

    /**
     * Every row is created anew from the adapter when its data changes.
     */
    private void fillChildren() {
        removeAllViewsInLayout();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View child = adapter.getView(i, null, this);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (params == null) {
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            // The final true adds the child without requesting another layout, which would
            // otherwise be triggered from inside onMeasure.
            addViewInLayout(child, -1, params, true);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (dataChanged) {
            fillChildren();
            dataChanged = false;
        }
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int childHeightSpec = heightMode == MeasureSpec.UNSPECIFIED
                ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                : MeasureSpec.makeMeasureSpec(heightSize - getPaddingTop() - getPaddingBottom(), MeasureSpec.AT_MOST);
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Width is UNSPECIFIED so each row takes its natural width, which onLayout sums to
            // find how far the list can scroll.
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeightSpec);
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        // For AT_MOST 300 px with 10 px padding top and bottom and a tallest row of 200 px, the
        // height is 220 px; EXACTLY always takes the given size.
        int height = heightMode == MeasureSpec.EXACTLY ? heightSize : maxHeight + getPaddingTop() + getPaddingBottom();
        if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(height, heightSize);
        }
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int total = 0;
        for (int i = 0; i < getChildCount(); i++) {
            total += getChildAt(i).getMeasuredWidth();
        }
        int width = r - l - getPaddingLeft() - getPaddingRight();
        // Five rows of 120 px in a 400 px inner width give maxScroll 200; rows narrower in total
        // than the view give 0.
        maxScroll = Math.max(0, total - width);
        if (selectedPosition >= 0 && selectedPosition < getChildCount()) {
            ensureVisible(selectedPosition, width);
            selectedPosition = INVALID_POSITION;
        }
        scrollOffset = Math.max(0, Math.min(scrollOffset, maxScroll));
        int left = getPaddingLeft() - scrollOffset;
        int innerHeight = b - t - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childHeight = Math.min(child.getMeasuredHeight(), innerHeight);
            // Rows taller than the inner height are cut to it, and shorter ones are centered
            // vertically.
            int top = getPaddingTop() + (innerHeight - childHeight) / 2;
            child.layout(left, top, left + child.getMeasuredWidth(), top + childHeight);
            left += child.getMeasuredWidth();
        }
    }

    private void ensureVisible(int position, int width) {
        int start = 0;
        for (int i = 0; i < position; i++) {
            start += getChildAt(i).getMeasuredWidth();
        }
        int end = start + getChildAt(position).getMeasuredWidth();
        // With rows of 120 px, position 4 spans 480 to 600; at offset 0 and width 400 the second
        // branch sets the offset to 200, aligning its right edge.
        if (start < scrollOffset) {
            scrollOffset = start;
        } else if (end > scrollOffset + width) {
            scrollOffset = end - width;
        }
    }

    private void scrollToOffset(int offset) {
        int clamped = Math.max(0, Math.min(offset, maxScroll));
        if (clamped != scrollOffset) {
            scrollOffset = clamped;
            // Offsets move rows only through relayout, so an unchanged clamped value skips that
            // work.
            requestLayout();
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // Each drawn frame moves one step, and postInvalidate asks for another frame until the
            // fling ends.
            scrollToOffset(scroller.getCurrX());
            postInvalidate();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        // Children see the event first, and the detector always sees it too, so taps and drags
        // work over child views.
        return gestureDetector.onTouchEvent(ev) || handled;
    }
}
