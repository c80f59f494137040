/*
 * Keeps one content child plus loading, error and empty views that are inflated up front, and
 * makes only the view matching the current ViewState visible while the others are GONE. The
 * constructor attaches the three state views through super.addView. That lets the overridden
 * addView tell them apart from the content child that a layout or code adds later. Every add and
 * every state change reruns updateVisibility.
 */
package com.elvozo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.elvozo.R;

/**
 * Shows one of four views: the content declared inside it in a layout, or a loading, error or empty
 * view. The state views come from the msv_loadingView, msv_errorView and msv_emptyView attributes,
 * else from the widget_msv_* layouts; msv_viewState picks the first state (LOADING when unset).
 */
public class MultiStateView extends FrameLayout {

    public enum ViewState {
        CONTENT, LOADING, ERROR, EMPTY
    }

    private View contentView;
    private View loadingView;
    private View errorView;
    private View emptyView;
    private ViewState viewState = ViewState.LOADING;

    public MultiStateView(Context context) {
        this(context, null);
    }

    public MultiStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // These are the defaults when there are no attributes; getResourceId also returns them for
        // an unset attribute.
        int loadingLayout = R.layout.widget_msv_loading;
        int errorLayout = R.layout.widget_msv_error;
        int emptyLayout = R.layout.widget_msv_empty;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultiStateView);
            loadingLayout = a.getResourceId(R.styleable.MultiStateView_msv_loadingView, loadingLayout);
            errorLayout = a.getResourceId(R.styleable.MultiStateView_msv_errorView, errorLayout);
            emptyLayout = a.getResourceId(R.styleable.MultiStateView_msv_emptyView, emptyLayout);
            int state = a.getInt(R.styleable.MultiStateView_msv_viewState, ViewState.LOADING.ordinal());
            // The integer is used as an index into the declared order CONTENT, LOADING, ERROR,
            // EMPTY, so 0 picks CONTENT and 1 picks LOADING.
            viewState = ViewState.values()[state];
            a.recycle();
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        // The view is inflated against this parent only to get its layout params, without
        // attaching it. It is attached just below.
        loadingView = inflater.inflate(loadingLayout, this, false);
        errorView = inflater.inflate(errorLayout, this, false);
        emptyView = inflater.inflate(emptyLayout, this, false);
        // super.addView skips the override, so these views never become contentView. Index -1
        // appends the view.
        super.addView(loadingView, -1, loadingView.getLayoutParams());
        super.addView(errorView, -1, errorView.getLayoutParams());
        super.addView(emptyView, -1, emptyView.getLayoutParams());
        updateVisibility();
    }

    /**
     * A child added from a layout or by code becomes the content view.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // If several non-state children are added, the last one becomes contentView, and the
        // earlier ones keep whatever visibility they had.
        if (child != loadingView && child != errorView && child != emptyView) {
            contentView = child;
        }
        super.addView(child, index, params);
        updateVisibility();
    }

    public View getView(ViewState state) {
        switch (state) {
            case LOADING:
                return loadingView;
            case ERROR:
                return errorView;
            case EMPTY:
                return emptyView;
            default:
                return contentView;
        }
    }

    public ViewState getViewState() {
        return viewState;
    }

    public void setViewState(ViewState state) {
        // Setting the current state again does no visibility work.
        if (state != viewState) {
            viewState = state;
            updateVisibility();
        }
    }

    private void updateVisibility() {
        setStateVisible(contentView, ViewState.CONTENT);
        setStateVisible(loadingView, ViewState.LOADING);
        setStateVisible(errorView, ViewState.ERROR);
        setStateVisible(emptyView, ViewState.EMPTY);
    }

    private void setStateVisible(View view, ViewState state) {
        // contentView stays null until a content child is added, so that case is skipped.
        if (view != null) {
            view.setVisibility(viewState == state ? VISIBLE : GONE);
        }
    }
}
