/*
 * Groups a chapter title with its list of video download models, both set by the constructor.
 */
package com.elvozo.modle;

import java.util.ArrayList;

public class ChapterModle {
    public String title;
    public ArrayList<VideoDownloadModel> videos;

    public ChapterModle(String title, ArrayList<VideoDownloadModel> videos) {
        this.title = title;
        this.videos = videos;
    }
}
