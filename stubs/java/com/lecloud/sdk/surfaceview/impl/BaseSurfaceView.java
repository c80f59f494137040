/*
 * A plain stand-in for the LeCloud player's drawing surface: it takes the display mode and video
 * size calls; nothing is drawn on it.
 */
package com.lecloud.sdk.surfaceview.impl;

import android.content.Context;
import android.view.SurfaceView;

import com.lecloud.sdk.surfaceview.ISurfaceView;

public class BaseSurfaceView extends SurfaceView implements ISurfaceView {

    public BaseSurfaceView(Context context) {
        super(context);
    }

    public void setDisplayMode(int mode) {
    }

    public void onVideoSizeChanged(int width, int height) {
    }
}
