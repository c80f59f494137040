/*
 * Bundles a chapter record with a list of video download models, readable through public fields or
 * plain getters.
 */
package com.elvozo.download;

import com.elvozo.modle.VideoDownloadModel;

import java.util.ArrayList;

public class ChapterDownloadModel {
    public ChapterDBModel chapter;
    public ArrayList<VideoDownloadModel> videos;

    public ChapterDBModel getChapter() {
        return chapter;
    }

    public ArrayList<VideoDownloadModel> getVideos() {
        return videos;
    }
}
