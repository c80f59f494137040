/*
 * A plain stand-in for the video player's listener types.
 */
package com.jiyoutang.videoplayer;

import com.jiyoutang.videoplayer.model.VideoPlayInfo;

public class VDVideoViewListener {

    public interface OnPlayStartClickListener {
        void onPlayStartClick();
    }

    public interface OnPreparedListener {
        void onPrepared(VideoPlayInfo curVideoInfo);
    }

    public interface OnCompletionListener {
        void onCompletion(VideoPlayInfo nextVideoInfo, int totalQueues);
    }

    public interface OnErrorListener {
        void onError(VideoPlayInfo curVideoInfo, int curPosition, int maxListSize);
    }

    public interface OnBackCloseListener {
        void onBackClose();
    }

    public interface OnPlaylistListener {
        void onPlaylistItemClick(VideoPlayInfo videoPlayInfo, int index);
    }
}
