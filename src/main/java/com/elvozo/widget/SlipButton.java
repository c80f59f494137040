/*
 * Custom-drawn toggle: a rounded track coloured by the state, with a white knob at the left end
 * when off and at the right end when on. The view is its own click listener, so a tap flips
 * checked, redraws and reports the new state, while setCheck changes the state silently.
 */
package com.elvozo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * On/off switch: a tap flips it and reports the new state to the OnChangedListener.
 */
public class SlipButton extends View implements View.OnClickListener {

    public interface OnChangedListener {
        void onChanged(boolean bOnFlag);
    }

    private static final int ON_COLOR = 0xfffb7e23;
    private static final int OFF_COLOR = 0xffd1d1d1;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean checked = false;
    private OnChangedListener onChangedListener;

    public SlipButton(Context context) {
        this(context, null);
    }

    public SlipButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    /**
     * Sets the state without reporting it.
     */
    public void setCheck(boolean check) {
        this.checked = check;
        invalidate();
    }

    public void setOnChangedListener(OnChangedListener listener) {
        this.onChangedListener = listener;
    }

    @Override
    public void onClick(View v) {
        checked = !checked;
        invalidate();
        if (onChangedListener != null) {
            onChangedListener.onChanged(checked);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Asks for 50 by 30 dp. resolveSize keeps an EXACTLY size from the parent and caps the
        // request at an AT_MOST size.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // Half the height makes the track ends semicircular and centres the knob vertically, and
        // the knob radius is 0.4 of the height. For w 50 and h 30: radius 15, knob radius 15 − 3 =
        // 12, knob centre x 15 when off and 35 when on.
        float radius = h / 2;
        paint.setColor(checked ? ON_COLOR : OFF_COLOR);
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setColor(0xffffffff);
        float knobX = checked ? w - radius : radius;
        canvas.drawCircle(knobX, radius, radius - h / 10, paint);
    }
}
