/*
 * Vertical container whose own scrollY, held between 0 and the top view's height, slides the top
 * view out of sight. The pager is measured so the indicator and pager fill the container once the
 * top view is gone. onInterceptTouchEvent takes a vertical drag from the children only when it
 * should move this layout. onTouchEvent then scrolls with the finger and flings with an
 * OverScroller. Every position change passes through scrollTo, which clamps it, notifies the
 * listener and updates topHidden.
 */
package com.elvozo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.OverScroller;
import android.widget.ScrollView;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.elvozo.R;

/**
 * A top view, a tab indicator and a ViewPager stacked vertically (ids id_stickynavlayout_topview,
 * _indicator and _viewpager). Scrolling up first slides the top view away, leaving the indicator
 * stuck at the top; scrolling down brings it back once the current page's inner list
 * (id_stickynavlayout_innerscrollview) is at its top.
 */
public class StickyNavLayout extends LinearLayout {

    public interface TopViewScrollListener {
        void onTopViewScrolling();

        void onFling(float velocity, boolean isUpward);
    }

    private View topView;
    private View navView;
    private ViewPager viewPager;
    private int topViewHeight;
    private boolean topHidden = false;
    private final OverScroller scroller;
    private VelocityTracker velocityTracker;
    private final int touchSlop;
    private final int minimumVelocity;
    private final int maximumVelocity;
    private float lastY;
    private boolean dragging;
    private TopViewScrollListener topViewScrollListener;

    public StickyNavLayout(Context context) {
        this(context, null);
    }

    public StickyNavLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        scroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minimumVelocity = configuration.getScaledMinimumFlingVelocity();
        maximumVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public void setOnTopViewScrollingListener(TopViewScrollListener listener) {
        this.topViewScrollListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The views are looked up by fixed ids after inflation; any that is absent stays null, and
        // every reader here treats null as no view.
        topView = findViewById(R.id.id_stickynavlayout_topview);
        navView = findViewById(R.id.id_stickynavlayout_indicator);
        viewPager = (ViewPager) findViewById(R.id.id_stickynavlayout_viewpager);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (viewPager != null && navView != null) {
            // The pager fills the height below the indicator, so with the top view scrolled away
            // the indicator and pager fill the screen.
            ViewGroup.LayoutParams params = viewPager.getLayoutParams();
            params.height = getMeasuredHeight() - navView.getMeasuredHeight();
            // The children are measured again at the original height plus the top view's height,
            // so all three fit in the scrolling column, and then only the spec size is reported.
            // Example: 1000 tall, indicator 100, top view 300: the pager gets 900, the children
            // are measured in 1300, and the layout reports 1000.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                    getMeasuredHeight() + (topView != null ? topView.getMeasuredHeight() : 0), MeasureSpec.EXACTLY));
            setMeasuredDimension(getMeasuredWidth(), MeasureSpec.getSize(heightMeasureSpec));
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The scroll range is the top view's height, captured on a size change. Before that it is
        // 0, and scrollTo pins the scroll at 0.
        topViewHeight = topView != null ? topView.getMeasuredHeight() : 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = y;
                dragging = false;
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = y - lastY;
                if (Math.abs(dy) > touchSlop) {
                    boolean innerAtTop = isInnerAtTop();
                    // Upward drags are taken until the top view is fully hidden. Downward drags
                    // are taken only while the inner list cannot scroll further up and part of the
                    // top view is hidden. All other drags stay with the children. lastY is reset
                    // so the first scroll step starts from here.
                    if ((!topHidden && dy < 0) || (dy > 0 && innerAtTop && getScrollY() > 0)) {
                        dragging = true;
                        lastY = y;
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = y - lastY;
                if (!dragging && Math.abs(dy) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // A finger moving down gives a positive dy, so scrolling by -dy reveals the
                    // top view; scrollTo clamps the result.
                    scrollBy(0, (int) -dy);
                    lastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
                dragging = false;
                // Velocity is in pixels per second, capped at the system maximum, and only flings
                // faster than the system minimum start.
                velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
                float velocityY = velocityTracker.getYVelocity();
                if (Math.abs(velocityY) > minimumVelocity) {
                    // Negated so an upward finger fling, which has negative velocity, becomes a
                    // positive scroll velocity.
                    fling(-velocityY);
                }
                recycleVelocityTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                recycleVelocityTracker();
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * velocityY is positive upward.
     */
    private void fling(float velocityY) {
        // Flings scrollY within 0 to topViewHeight. computeScroll then drives each frame through
        // scrollTo until the scroller is finished.
        scroller.fling(0, getScrollY(), 0, (int) velocityY, 0, 0, 0, topViewHeight);
        invalidate();
        if (topViewScrollListener != null) {
            // Reports the speed as a magnitude and the direction as a separate flag.
            topViewScrollListener.onFling(Math.abs(velocityY), velocityY > 0);
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        // Every drag and fling step is clamped here: with topViewHeight 300, scrollTo(0, 350)
        // lands at 300 and scrollTo(0, -20) at 0. The listener hears only about actual changes.
        y = Math.max(0, Math.min(y, topViewHeight));
        if (y != getScrollY()) {
            super.scrollTo(x, y);
            if (topViewScrollListener != null) {
                topViewScrollListener.onTopViewScrolling();
            }
        }
        // Recomputed on every call, so interception always sees the latest position.
        topHidden = getScrollY() == topViewHeight;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            invalidate();
        }
    }

    /**
     * True when the current page's inner list shows its first row, or the page has none.
     */
    private boolean isInnerAtTop() {
        if (viewPager == null) {
            return true;
        }
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            View page = viewPager.getChildAt(i);
            // The page whose left edge matches the pager's scroll offset is the one currently
            // shown.
            if (page.getLeft() - viewPager.getScrollX() == 0) {
                View inner = page.findViewById(R.id.id_stickynavlayout_innerscrollview);
                View scrollable = findScrollable(inner != null ? inner : page);
                // canScrollVertically(-1) is true while content lies above the visible area. A
                // page with no scrollable view counts as being at its top.
                return scrollable == null || !scrollable.canScrollVertically(-1);
            }
        }
        return true;
    }

    private View findScrollable(View view) {
        // Depth-first search that returns the first RecyclerView, AbsListView or ScrollView,
        // checking the view itself first.
        if (view instanceof RecyclerView || view instanceof AbsListView || view instanceof ScrollView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findScrollable(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
