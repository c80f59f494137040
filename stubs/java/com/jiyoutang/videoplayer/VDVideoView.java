/*
 * A plain stand-in for the video player view: it takes the playlist, play, pause, resume, stop
 * and position calls, keeps the current item's position by the clock while "playing", and answers
 * OnPreparedListener once an item is played (OnErrorListener for an index outside the list).
 * Nothing is fetched or decoded, so an item never ends on its own. It shows the current title and
 * state; a tap asks to start (OnPlayStartClickListener) when nothing plays, else pauses or resumes.
 */
package com.jiyoutang.videoplayer;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jiyoutang.videoplayer.model.VideoPlayInfo;
import com.jiyoutang.videoplayer.model.VideoPlayList;

public class VDVideoView extends FrameLayout {

    private static final int STATUS_IDLE = 0;
    private static final int STATUS_PLAYING = 4;
    /** The status the app checks before it calls resume(). */
    private static final int STATUS_PAUSED = 7;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextView label;
    private VideoPlayList playList;
    private VideoPlayInfo current;
    private int status = STATUS_IDLE;
    private long playingSince;
    private int playlistSelection = -1;
    private boolean fullScreen;
    private ViewGroup container;

    private VDVideoViewListener.OnPlayStartClickListener playStartClickListener;
    private VDVideoViewListener.OnPreparedListener preparedListener;
    private VDVideoViewListener.OnCompletionListener completionListener;
    private VDVideoViewListener.OnBackCloseListener backCloseListener;
    private VDVideoViewListener.OnErrorListener errorListener;
    private VDVideoViewListener.OnPlaylistListener playlistListener;

    public VDVideoView(Context context) {
        super(context);
        init(context);
    }

    public VDVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setBackgroundColor(Color.BLACK);
        label = new TextView(context);
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (status == STATUS_PLAYING) {
                    pause();
                } else if (status == STATUS_PAUSED) {
                    resume();
                } else if (playStartClickListener != null) {
                    playStartClickListener.onPlayStartClick();
                }
            }
        });
        showState();
    }

    public void setPlayList(Context context, VideoPlayList list) {
        stop();
        playList = list;
        current = null;
        showState();
    }

    public VideoPlayList getListInfo() {
        return playList;
    }

    /**
     * Plays the item at index from offset milliseconds.
     */
    public void play(int index, long offset) {
        stop();
        if (playList == null || index < 0 || index >= playList.getVideoList().size()) {
            final int size = playList == null ? 0 : playList.getVideoList().size();
            final int position = index;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (errorListener != null) {
                        errorListener.onError(null, position, size);
                    }
                }
            });
            return;
        }
        playList.setCurrentIndex(index);
        final VideoPlayInfo item = playList.getVideo(index);
        current = item;
        item.position = Math.max(0, offset);
        status = STATUS_PLAYING;
        playingSince = SystemClock.elapsedRealtime();
        showState();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (preparedListener != null && current == item && status == STATUS_PLAYING) {
                    preparedListener.onPrepared(item);
                }
            }
        });
    }

    public boolean getIsPlaying() {
        return status == STATUS_PLAYING;
    }

    public int getPlayerStatus() {
        return status;
    }

    public void pause() {
        if (status == STATUS_PLAYING) {
            updatePosition();
            status = STATUS_PAUSED;
            showState();
        }
    }

    public void resume() {
        if (status == STATUS_PAUSED) {
            status = STATUS_PLAYING;
            playingSince = SystemClock.elapsedRealtime();
            showState();
        }
    }

    public void stop() {
        if (status == STATUS_PLAYING) {
            updatePosition();
        }
        status = STATUS_IDLE;
        showState();
    }

    public void release(boolean clearList) {
        stop();
        handler.removeCallbacksAndMessages(null);
        if (clearList) {
            playList = null;
            current = null;
        }
    }

    public void onResume() {
    }

    public void onPause() {
        pause();
    }

    public void onStop() {
        pause();
    }

    public void setPlaylistSelection(int index) {
        playlistSelection = index;
    }

    public void setIsFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public void setVDVideoViewContainer(ViewGroup container) {
        this.container = container;
    }

    public void setVideoPlayStartClickListener(VDVideoViewListener.OnPlayStartClickListener listener) {
        this.playStartClickListener = listener;
    }

    public void setPreparedListener(VDVideoViewListener.OnPreparedListener listener) {
        this.preparedListener = listener;
    }

    public void setCompletionListener(VDVideoViewListener.OnCompletionListener listener) {
        this.completionListener = listener;
    }

    public void setBackCloseListener(VDVideoViewListener.OnBackCloseListener listener) {
        this.backCloseListener = listener;
    }

    public void setErrorListener(VDVideoViewListener.OnErrorListener listener) {
        this.errorListener = listener;
    }

    public void setPlaylistListener(VDVideoViewListener.OnPlaylistListener listener) {
        this.playlistListener = listener;
    }

    private void updatePosition() {
        if (current != null) {
            long now = SystemClock.elapsedRealtime();
            current.position += now - playingSince;
            playingSince = now;
        }
    }

    private void showState() {
        if (label == null) {
            return;
        }
        String title = current == null || current.title == null ? "" : current.title;
        switch (status) {
            case STATUS_PLAYING:
                label.setText("\u25B6 " + title);
                break;
            case STATUS_PAUSED:
                label.setText("\u275A\u275A " + title);
                break;
            default:
                label.setText(title.isEmpty() ? "\u25B6" : "\u25A0 " + title);
                break;
        }
    }
}
