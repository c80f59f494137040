/*
 * A TextView that sets its own height from an estimate of how many lines its text needs across the
 * screen width minus the parent's side padding. onMeasure lets TextView measure first. Once a
 * layout exists, it replaces the height with measureHeight plus compound padding and keeps the
 * measured width. The line count used is the estimate when that is below 2, and otherwise the
 * max-lines value read at construction.
 */
package com.elvozo.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvozo.R;

/**
 * 计算高度适应的TextView
 */
public class FullyTextView extends TextView {
    Context context;
    int measuredLines;//测量后的行数
    int defaultMaxLines = 2;
    public FullyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initMaxLines();
    }

    public FullyTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initMaxLines();

    }

    /**
     * getMaxLines exists from API 16; below that, or when the value read is not positive,
     * measuredLines falls back to 2.
     */
    private void initMaxLines() {
        if (Build.VERSION.SDK_INT >= 16) {
            measuredLines = getMaxLines();
        }
        if (measuredLines <= 0){
            measuredLines = defaultMaxLines;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Layout layout = getLayout();
        if(layout != null) {
            int height = (int) Math.ceil(measureHeight(getText().toString()) + getCompoundPaddingTop()
                    + getCompoundPaddingBottom());
            setMeasuredDimension(getMeasuredWidth(), height);
        }
    }

    /**
     * 按屏幕宽度估算文本行数并计算高度
     */
    private float measureHeight(String text){
        // Requires the context to be an Activity and the parent to be a LinearLayout; otherwise
        // these casts throw ClassCastException.
        float screenWidth = (float) ((Activity)context).getWindowManager().getDefaultDisplay().getWidth();
        float paddingLeft = ((LinearLayout)getParent()).getPaddingLeft();
        float paddingRight = ((LinearLayout)getParent()).getPaddingRight();
        float textWidth = screenWidth - paddingLeft - paddingRight;
        // For example, text 900 px wide over 400 px gives 3 lines. Counts below 2 (at least 1)
        // are used for this measure only; otherwise measuredLines is used.
        int lines = Math.max(1, (int) Math.ceil(getPaint().measureText(text)/textWidth));
        int usedLines = measuredLines;
        if(lines < defaultMaxLines) {
            usedLines = lines;
        }
        // Example: with a line height of 20 px, a dp5 dimension that resolves to 10 px and
        // usedLines 2, the result is 20 * 2 + 10 * 1 = 50 px.
        float viewHeight = context.getResources().getDimension(R.dimen.dp5);
        return (getPaint().getFontMetrics().descent - getPaint().getFontMetrics().ascent)
                * usedLines + viewHeight * (usedLines - 1);
    }
}
