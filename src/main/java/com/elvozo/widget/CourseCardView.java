/*
 * Inflates the card layout into this vertical LinearLayout and keeps its title, more link, course
 * grid and three separator lines, which the public setters change directly. The grid needs both a
 * layout manager from setGradViewColumns and an adapter before it shows courses. A tap on the more
 * link goes to whichever OnMoreClickListener is set at tap time, so the listener can be set after
 * construction.
 */
package com.elvozo.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvozo.R;

/**
 * 课程卡片: a title with a "more" link over a grid of courses, between separator lines.
 */
public class CourseCardView extends LinearLayout {

    /**
     * position is the tapped item; the last argument tells the caller which kind of item or state
     * was tapped.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position, int id);
    }

    public interface OnMoreClickListener {
        void onMoreClick(View view);
    }

    /**
     * Saved for building the grid layout manager in setGradViewColumns.
     */
    private Context context;
    private TextView titleView;
    private TextView moreView;
    private RecyclerView courseList;
    private View topLine;
    private View bottomLine;
    private View spandLine;
    /**
     * Stored only; the adapters report item taps to their own listeners.
     */
    public OnItemClickListener itemClickListener;
    private OnMoreClickListener moreClickListener;

    public CourseCardView(Context context) {
        super(context);
        init(context);
    }

    public CourseCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        setOrientation(VERTICAL);
        // Inflating with this as the parent attaches the layout's views here, so the findViewById
        // calls below search them.
        LayoutInflater.from(context).inflate(R.layout.widget_course_card, this);
        titleView = (TextView) findViewById(R.id.widget_card_title);
        moreView = (TextView) findViewById(R.id.widget_card_more);
        courseList = (RecyclerView) findViewById(R.id.widget_card_list);
        courseList.setNestedScrollingEnabled(false);// 禁止嵌套滚动
        topLine = findViewById(R.id.widget_card_top_line);
        bottomLine = findViewById(R.id.widget_card_bottom_line);
        spandLine = findViewById(R.id.widget_card_spand_line);
        // The listener field is read when the link is tapped, so a listener set later still takes
        // effect, and a null one makes the tap do nothing.
        moreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (moreClickListener != null) {
                    moreClickListener.onMoreClick(v);
                }
            }
        });
    }

    public void setCourseTitle(CharSequence title) {
        titleView.setText(title);
    }

    /**
     * Size in sp.
     */
    public void setCourseTitleSize(float size) {
        // COMPLEX_UNIT_SP makes the size follow the user's font scale setting rather than a fixed
        // pixel count.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setMoreTitle(CharSequence title) {
        moreView.setText(title);
    }

    public void setMoreTitleShow(boolean show) {
        // GONE removes the link from layout, so it takes no space, unlike INVISIBLE.
        moreView.setVisibility(show ? VISIBLE : GONE);
    }

    public void setIMoreClick(OnMoreClickListener listener) {
        this.moreClickListener = listener;
    }

    public void setOnItemClickLitener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Each call installs a new grid manager; the list shows no items until one is set.
     */
    public void setGradViewColumns(int columns) {
        courseList.setLayoutManager(new WrapGridLayoutManager(context, columns));
    }

    public void setCourseListAdapter(RecyclerView.Adapter adapter) {
        courseList.setAdapter(adapter);
    }

    public void setRecycleViewOverScrollMode(int mode) {
        courseList.setOverScrollMode(mode);
    }

    /**
     * Padding around the course grid, in pixels.
     */
    public void setContentPadding(int left, int top, int right, int bottom) {
        // This padding is inside the RecyclerView, so it insets the course items and leaves the
        // separator line views where they are.
        courseList.setPadding(left, top, right, bottom);
    }

    public void setSpandView(boolean show) {
        // Each of the three separator setters toggles one line view on its own; hidden lines use
        // GONE, so they take no height.
        spandLine.setVisibility(show ? VISIBLE : GONE);
    }

    public void setTopSpandLine(boolean show) {
        topLine.setVisibility(show ? VISIBLE : GONE);
    }

    public void setButtomspandView(boolean show) {
        bottomLine.setVisibility(show ? VISIBLE : GONE);
    }
}
