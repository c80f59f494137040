/*
 * ProgressBar that is set indeterminate in both constructors, whether it is built in code or from
 * a layout.
 */
package com.elvozo.widget.recycleviewrefresh.android5;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Round indeterminate progress spinner.
 */
public class MaterialProgressBarSupport extends ProgressBar {

    public MaterialProgressBarSupport(Context context) {
        super(context);
        setIndeterminate(true);
    }

    public MaterialProgressBarSupport(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }

    /**
     * Hides the spinner and keeps its space in the layout.
     */
    public void hide() {
        // INVISIBLE rather than GONE, so the views around the spinner do not move when it hides.
        setVisibility(INVISIBLE);
    }
}
