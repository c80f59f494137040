/*
 * Semi-transparent overlay built in code: a back button at top left, a close button at top right,
 * and a centred column holding a spinner, a message and one action button. Each public show method
 * goes through show. show sets which parts are visible, sets the texts and chooses whether the
 * action reloads or buys, then makes the overlay visible. The two setters called with false just
 * hide it. Clicks go to the PlayNoticeListener, and with no listener they do nothing, except
 * close, which still hides the overlay.
 */
package com.elvozo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Notice over the video player: loading, no network (with reload), the end of a free preview or
 * another paid notice (with buy). Back, reload, buy and closing go to the PlayNoticeListener.
 */
public class PlayNoticeView extends FrameLayout {

    public interface PlayNoticeListener {
        void onReload();

        void onBuy();

        void onBack();

        void onDismiss();
    }

    private ProgressBar progressBar;
    private TextView messageView;
    private TextView actionButton;
    private TextView closeButton;
    private PlayNoticeListener playNoticeListener;
    /**
     * What the action button does: reload after a network failure, else buy.
     */
    private boolean actionReloads = false;

    public PlayNoticeView(Context context) {
        super(context);
        init(context);
    }

    public PlayNoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // 12dp truncated to pixels, also the base for the action button's padding.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setBackgroundColor(0xcc000000);
        // Being clickable, the overlay consumes touches on its dimmed area instead of letting them
        // reach the views beneath.
        setClickable(true);

        TextView backButton = new TextView(context);
        backButton.setText("返回");
        backButton.setTextColor(0xffffffff);
        backButton.setPadding(padding, padding, padding, padding);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playNoticeListener != null) {
                    playNoticeListener.onBack();
                }
            }
        });
        addView(backButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT));

        closeButton = new TextView(context);
        closeButton.setText("关闭");
        closeButton.setTextColor(0xffffffff);
        closeButton.setPadding(padding, padding, padding, padding);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view hides itself before notifying, so the listener sees the overlay already
                // gone.
                setVisibility(GONE);
                if (playNoticeListener != null) {
                    playNoticeListener.onDismiss();
                }
            }
        });
        addView(closeButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));

        LinearLayout center = new LinearLayout(context);
        center.setOrientation(LinearLayout.VERTICAL);
        center.setGravity(Gravity.CENTER_HORIZONTAL);
        progressBar = new ProgressBar(context);
        center.addView(progressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        messageView = new TextView(context);
        messageView.setTextColor(0xffffffff);
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(padding, padding, padding, padding);
        center.addView(messageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        actionButton = new TextView(context);
        actionButton.setTextColor(0xffffffff);
        actionButton.setBackgroundColor(0xfffb7e23);
        actionButton.setPadding(padding * 2, padding / 2, padding * 2, padding / 2);
        actionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playNoticeListener == null) {
                    return;
                }
                // The flag is read at click time, so the button follows the most recent show call.
                if (actionReloads) {
                    playNoticeListener.onReload();
                } else {
                    playNoticeListener.onBuy();
                }
            }
        });
        center.addView(actionButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(center, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Starts hidden until one of the show methods runs.
        setVisibility(GONE);
    }

    public void setPlayNoticeListener(PlayNoticeListener listener) {
        this.playNoticeListener = listener;
    }

    /**
     * true shows the spinner; false hides the notice.
     */
    public void setLoadingShow(boolean show) {
        if (show) {
            // There is no action text, so the action button is hidden; the close button is hidden
            // as well.
            show(true, "正在加载...", null, false, false);
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * true shows the network failure with a reload button; false hides the notice.
     */
    public void setNoNetShow(boolean show) {
        if (show) {
            // reload true makes the action button call onReload instead of onBuy.
            show(false, "网络连接失败，请检查网络", "重新加载", true, false);
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * The free preview has ended: buy the course at price to watch on.
     */
    public void setAuditionPriceAndShow(String price) {
        // price is inserted as given after a currency sign. Unlike showNotice, this offers no
        // close button.
        show(false, "试看已结束，购买后可观看完整课程", "￥" + price + " 立即购买", false, false);
    }

    /**
     * A closable notice with a buy button at price.
     */
    public void showNotice(String price, String message) {
        show(false, message, "￥" + price + " 立即购买", false, true);
    }

    /**
     * loading shows the spinner, a null action hides the action button, reload picks onReload over
     * onBuy, and closable shows the close button.
     */
    private void show(boolean loading, String message, String action, boolean reload, boolean closable) {
        progressBar.setVisibility(loading ? VISIBLE : GONE);
        messageView.setText(message);
        actionButton.setVisibility(action != null ? VISIBLE : GONE);
        // The text is set even when action is null, so a hidden button keeps no stale text.
        actionButton.setText(action);
        actionReloads = reload;
        closeButton.setVisibility(closable ? VISIBLE : GONE);
        setVisibility(VISIBLE);
    }
}
