/*
 * A plain stand-in for the video player's playlist item: the fields the app fills and reads.
 * position is the play position in milliseconds that the player keeps up to date.
 */
package com.jiyoutang.videoplayer.model;

public class VideoPlayInfo {
    public String id;
    public String title;
    public String videoUrl;
    public String localUrl;
    public String chapterTitle;
    public long chapterIndex;
    public int price;
    public boolean paid;
    public boolean unlocked;
    public long position;
}
