/*
 * A TextView that keeps a line limit, an expanded flag and an optional listener, plus a Handler
 * that maps message codes to listener calls or line-limit changes. Code 1 reports onExpand and
 * code 3 reports onCollapse, each with the current flag, and code 2 applies msg.arg1 as the new
 * maximum line count.
 */
package com.elvozo.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

public class ExpandableTextView extends TextView {

    private int maxLines;
    private boolean mIsExpanded = false;
    private ExpandListener listener;

    public interface ExpandListener{
        void onExpand(boolean isExpanded);

        void onCollapse(boolean isExpanded);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Stores the limit and applies it to the view at once.
     */
    public void setMaxLineVisibility(int maxLines) {
        this.maxLines = maxLines;
        setMaxLines(maxLines);
    }

    public void setOnExpandListener(ExpandListener listener) {
        this.listener = listener;
    }

    public void setmIsExpanded(boolean mIsExpanded){
        this.mIsExpanded = mIsExpanded;
    }

    /**
     * Created with the no-argument Handler constructor, so it binds to the looper of the thread
     * that constructs the view; construction on a thread without a Looper throws.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Listener calls are skipped when no listener is set.
                    if(listener != null){ listener.onExpand(mIsExpanded); }
                    break;
                case 2:
                    int maxLines = msg.arg1;
                    setMaxLines(maxLines);
                    break;
                case 3:
                    if(listener != null){ listener.onCollapse(mIsExpanded); }
                    break;
            }
        }
    };


}
