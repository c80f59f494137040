/*
 * Moves the header with this layout's own scroll offset. A top padding of minus the header height
 * hides the header, and scrolling to a negative y shows it. onInterceptTouchEvent watches touches
 * on their way to the child and takes over once a downward drag passes the touch slop while
 * isReadyForPull is true. onTouchEvent then moves the header through pullTo and ends the gesture
 * with releaseAt. refreshing, beingDragged, initialY and lastY are shared between these touch
 * methods and the public refresh calls.
 */
package com.elvozo.widget.recycleviewrefresh.pullrefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A vertical layout holding a header and a scrollable view. Pulling the view down from its top past
 * the header's height and letting go shows the header as refreshing and calls the OnRefreshListener;
 * onRefreshComplete hides the header again.
 */
public abstract class PullToRefreshBase<V extends View> extends LinearLayout {

    /**
     * Receives this layout, so one listener can serve several refresh views.
     */
    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * Pull distance is divided by this, so the header follows the finger at half speed.
     */
    private static final float FRICTION = 2.0f;
    /**
     * Converted to pixels once in the constructor; the result is also the pull distance needed to
     * start a refresh.
     */
    private static final int HEADER_HEIGHT_DP = 56;

    private final V refreshableView;
    private final LinearLayout headerView;
    private final TextView headerText;
    private final ProgressBar headerProgress;
    /**
     * Header height in pixels, and also the offset a release must reach to refresh. Example: at
     * density 2.0, 56 × 2 + 0.5 is cast to 112 pixels.
     */
    private final int headerHeight;
    /**
     * Smallest finger movement, in pixels, that counts as a drag rather than a tap.
     */
    private final int touchSlop;

    private OnRefreshListener<V> onRefreshListener;
    private boolean pullToRefreshEnabled = true;
    /**
     * When false, this layout swallows every touch during a refresh, so the child cannot scroll.
     */
    private boolean scrollingWhileRefreshingEnabled = true;
    private boolean refreshing = false;
    private boolean beingDragged = false;
    /**
     * Y of the press; the pull distance is measured from this point.
     */
    private float initialY;
    /**
     * Latest Y seen during a drag; releaseAt uses it because the Y of the ACTION_UP event itself
     * is never read.
     */
    private float lastY;
    /**
     * Kept so that a new smooth scroll can cancel one that is still running.
     */
    private ValueAnimator scrollAnimator;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Adding 0.5f before the int cast rounds to the nearest pixel instead of truncating.
        headerHeight = (int) (HEADER_HEIGHT_DP * context.getResources().getDisplayMetrics().density + 0.5f);

        headerView = new LinearLayout(context);
        headerView.setOrientation(HORIZONTAL);
        headerView.setGravity(Gravity.CENTER);
        headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        headerProgress.setVisibility(GONE);
        headerView.addView(headerProgress, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        headerText = new TextView(context);
        headerText.setTextColor(0xff999999);
        headerText.setTextSize(13);
        // The left padding puts a gap of one sixth of the header height between the spinner and
        // the text.
        headerText.setPadding(headerHeight / 6, 0, 0, 0);
        headerView.addView(headerText, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // super.addView bypasses the override below, which would otherwise send the header into
        // the scrollable view.
        super.addView(headerView, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight));

        // Runs inside the constructor, so a subclass's own fields are not yet initialized when
        // createRefreshableView is called.
        refreshableView = createRefreshableView(context, attrs);
        // A height of 0 with weight 1 gives the scrollable view all the height left over after the
        // header.
        super.addView(refreshableView, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));

        // The header sits above the visible area; scrolling this layout up by its height shows it.
        setPadding(0, -headerHeight, 0, 0);
        // Shows the initial pull-down text with the spinner hidden.
        updateHeader(0);
    }

    /**
     * Builds the scrollable view placed under the header.
     */
    protected abstract V createRefreshableView(Context context, AttributeSet attrs);

    /**
     * True while the scrollable view shows its top, so a downward drag starts a pull.
     */
    protected abstract boolean isReadyForPull();

    /**
     * Views declared inside this one in a layout go into the scrollable view.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // The header and the scrollable view are added with super.addView, so only children added
        // afterwards, such as from layout inflation, reach this check.
        if (refreshableView instanceof ViewGroup) {
            ((ViewGroup) refreshableView).addView(child, index, params);
        } else {
            // If the scrollable view is not a ViewGroup, the child is added beside it in this
            // layout.
            super.addView(child, index, params);
        }
    }

    public final V getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<V> listener) {
        this.onRefreshListener = listener;
    }

    public void setPullToRefreshEnabled(boolean enabled) {
        this.pullToRefreshEnabled = enabled;
    }

    public void setScrollingWhileRefreshingEnabled(boolean enabled) {
        this.scrollingWhileRefreshingEnabled = enabled;
    }

    /**
     * Shows the header as refreshing without calling the listener.
     */
    public void setRefreshing() {
        // Does nothing while a refresh is already running. Otherwise it animates to -headerHeight,
        // where the whole header is visible.
        if (!refreshing) {
            refreshing = true;
            updateHeader(headerHeight);
            smoothScrollTo(-headerHeight);
        }
    }

    /**
     * Ends a refresh: the header slides back out of view.
     */
    public void onRefreshComplete() {
        // State is reset before the animation back to 0 starts, so touches are accepted again at
        // once, even while the header is still sliding.
        refreshing = false;
        beingDragged = false;
        updateHeader(0);
        smoothScrollTo(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While refreshing with scrolling turned off, returning true takes every touch away from
        // the child.
        if (refreshing && !scrollingWhileRefreshingEnabled) {
            return true;
        }
        // During a refresh with scrolling allowed, touches pass to the child unchanged.
        if (!pullToRefreshEnabled || refreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // ACTION_DOWN is never intercepted here, so the child always sees the start of
                // each gesture.
                initialY = lastY = event.getY();
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - initialY;
                // Only a downward move past the slop, while the child shows its top, starts a
                // pull. An upward move, or a child that is scrolled down, leaves the gesture with
                // the child.
                if (dy > touchSlop && isReadyForPull()) {
                    lastY = event.getY();
                    beingDragged = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                break;
        }
        // Once this is true, the rest of the gesture goes to onTouchEvent instead of the child.
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (refreshing && !scrollingWhileRefreshingEnabled) {
            return true;
        }
        if (!pullToRefreshEnabled || refreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when no child took the press; returning false when not ready lets the
                // gesture go elsewhere.
                if (!isReadyForPull()) {
                    return false;
                }
                initialY = lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                lastY = event.getY();
                // Starts the drag for a gesture that began in this method rather than through the
                // intercept.
                if (!beingDragged && lastY - initialY > touchSlop) {
                    beingDragged = true;
                }
                if (beingDragged) {
                    // Uses the distance from the press rather than from the last move, so the
                    // header follows the finger's total travel.
                    pullTo(lastY - initialY);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (beingDragged) {
                    beingDragged = false;
                    releaseAt(lastY - initialY);
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * Moves the header for a drag of distance pixels downward.
     */
    void pullTo(float distance) {
        // Example: a 150 pixel drag gives an offset of 75. An upward drag is clamped to 0, so the
        // header never scrolls past its hidden position.
        int offset = Math.max(0, Math.round(distance / FRICTION));
        // A negative scroll y moves the content down and brings the header into view.
        scrollTo(0, -offset);
        updateHeader(offset);
    }

    /**
     * A release with the header fully out starts a refresh; a shorter pull springs back.
     */
    void releaseAt(float distance) {
        int offset = Math.max(0, Math.round(distance / FRICTION));
        // Example with headerHeight 112: a drag of 230 gives an offset of 115, which starts a
        // refresh, while a drag of 200 gives 100, which springs back.
        if (offset >= headerHeight) {
            // refreshing is set before the listener runs, so the listener may call
            // onRefreshComplete directly.
            refreshing = true;
            updateHeader(offset);
            // Settles with exactly the header's height showing, even when the pull went further.
            smoothScrollTo(-headerHeight);
            if (onRefreshListener != null) {
                onRefreshListener.onRefresh(this);
            }
        } else {
            smoothScrollTo(0);
            updateHeader(0);
        }
    }

    private void updateHeader(int offset) {
        if (refreshing) {
            headerProgress.setVisibility(VISIBLE);
            headerText.setText("正在刷新...");
        } else {
            headerProgress.setVisibility(GONE);
            // The text changes to the release text once the pull reaches the header height, the
            // same threshold that releaseAt uses.
            headerText.setText(offset >= headerHeight ? "松开刷新" : "下拉刷新");
        }
    }

    private void smoothScrollTo(int y) {
        // Cancelling stops the scroll where it is, and the new animation starts from there through
        // getScrollY.
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
        }
        scrollAnimator = ValueAnimator.ofInt(getScrollY(), y);
        // Each slide of the header takes 200 ms.
        scrollAnimator.setDuration(200);
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        scrollAnimator.start();
    }
}
