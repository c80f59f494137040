/*
 * A plain stand-in for the LeCloud on-demand video view: it takes the source, play, pause, seek
 * and position calls and reports the source as ready (event 208) to its VideoViewListener;
 * nothing is fetched or decoded, so the video has no size and never ends on its own.
 */
package com.lecloud.skin.videoview.vod;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.FrameLayout;

import com.lecloud.sdk.surfaceview.ISurfaceView;
import com.lecloud.sdk.surfaceview.impl.BaseSurfaceView;
import com.lecloud.sdk.videoview.VideoViewListener;

public class UIVodVideoView extends FrameLayout {

    /** The event that tells the listener a source is ready to play. */
    private static final int EVENT_PREPARED = 208;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final BaseSurfaceView surfaceView;
    private VideoViewListener videoViewListener;
    private Bundle dataSource;
    private boolean playing;
    private boolean resumeOnResume;
    private long position;
    private long playingSince;

    public UIVodVideoView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        surfaceView = new BaseSurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setVideoViewListener(VideoViewListener listener) {
        this.videoViewListener = listener;
    }

    public ISurfaceView getSurfaceView() {
        return surfaceView;
    }

    public void setDataSource(final Bundle source) {
        dataSource = source;
        position = 0;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (videoViewListener != null && dataSource == source) {
                    videoViewListener.onStateResult(EVENT_PREPARED, new Bundle());
                }
            }
        });
    }

    public void resetPlayer() {
        stopClock();
        dataSource = null;
        position = 0;
    }

    public void onStart() {
        if (dataSource != null && !playing) {
            playing = true;
            playingSince = SystemClock.elapsedRealtime();
        }
    }

    public void seekTo(long millis) {
        position = Math.max(0, millis);
        if (playing) {
            playingSince = SystemClock.elapsedRealtime();
        }
    }

    /**
     * Unlike a real player, which reports the position its decoder has reached, this stub works
     * the position out from the clock. After seekTo(5000) during play, 2000 ms of elapsed real
     * time gives 7000. The value keeps growing for as long as playing stays true, with no end of
     * video to stop it.
     */
    public long getCurrentPosition() {
        return playing ? position + SystemClock.elapsedRealtime() - playingSince : position;
    }

    public int getVideoWidth() {
        return 0;
    }

    public int getVideoHeight() {
        return 0;
    }

    public void onResume() {
        if (resumeOnResume) {
            resumeOnResume = false;
            onStart();
        }
    }

    public void onPause() {
        resumeOnResume = playing;
        stopClock();
    }

    public void onDestroy() {
        resetPlayer();
        handler.removeCallbacksAndMessages(null);
        videoViewListener = null;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        requestLayout();
    }

    private void stopClock() {
        if (playing) {
            position = getCurrentPosition();
            playing = false;
        }
    }
}
