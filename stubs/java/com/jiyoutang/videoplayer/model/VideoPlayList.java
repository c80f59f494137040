/*
 * A plain stand-in for the video player's playlist: the items in order and the current one.
 */
package com.jiyoutang.videoplayer.model;

import java.util.ArrayList;
import java.util.List;

public class VideoPlayList {

    private final ArrayList<VideoPlayInfo> videos = new ArrayList<>();
    private int currentIndex;

    public void clear() {
        videos.clear();
        currentIndex = 0;
    }

    public void addVideo(VideoPlayInfo info) {
        videos.add(info);
    }

    public List<VideoPlayInfo> getVideoList() {
        return videos;
    }

    public VideoPlayInfo getVideo(int index) {
        return videos.get(index);
    }

    public int indexOf(VideoPlayInfo info) {
        return videos.indexOf(info);
    }

    public void setCurrentIndex(int index) {
        currentIndex = index;
    }

    /**
     * The current item, or null when the index is outside the list.
     */
    public VideoPlayInfo getCurrentVideo() {
        return currentIndex >= 0 && currentIndex < videos.size() ? videos.get(currentIndex) : null;
    }

    /**
     * The index of the first unlocked item, or -1 when none is.
     */
    public int getFirstPlayIndex() {
        for (int i = 0; i < videos.size(); i++) {
            if (videos.get(i).unlocked) {
                return i;
            }
        }
        return -1;
    }
}
