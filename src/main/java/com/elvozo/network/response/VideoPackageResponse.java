/*
 * Holds a parsed video package and turns it into download records: toChapterDBModel makes a
 * ChapterDBModel per chapter, and each VideosBean makes a VideoDownloadModel tied to that record.
 * The chapter record must be built first, because a video's model takes it as its parent. Price,
 * paid and favourite state are read as they arrive.
 */
package com.elvozo.network.response;

import com.elvozo.config.StoragePaths;
import com.elvozo.download.ChapterDBModel;
import com.elvozo.modle.VideoDownloadModel;
import com.elvozo.network.JsonResponseParser;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * A video package: its chapters (lstvp), each with its videos, and the package's price, paid and
 * favourite state.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class VideoPackageResponse {
    private String nodeid;
    private String title;
    private String description;
    /**
     * "true" or "false" as text.
     */
    private String isfavorite = "false";
    /**
     * price and ispaid are public fields with no getters, read directly by callers.
     */
    public String price;
    public boolean ispaid;
    private List<LstvpBean> lstvp = new ArrayList<>();

    public String getNodeId() {
        return nodeid;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getIsfavorite() {
        return isfavorite;
    }

    public List<LstvpBean> getLstvp() {
        return lstvp;
    }

    /**
     * Builds the download record of one chapter, like CatlogDetailResponse.toChapterDBModel: the
     * chapter title names its folder, e.g. "Unit 1" gives downloadDir + "Unit 1/". The nodeid is
     * the package's nodeid with the chapter's position, so each chapter of a package gets its
     * own record.
     */
    public ChapterDBModel toChapterDBModel(LstvpBean chapter) {
        ChapterDBModel chapterDBModel = new ChapterDBModel();
        chapterDBModel.createTime = System.currentTimeMillis();
        // indexOf compares with equals, which LstvpBean does not override, so it finds this very
        // object: nodeid "42" and the third chapter give "42_2", while a chapter not in lstvp
        // gives "42_-1".
        chapterDBModel.nodeid = nodeid + "_" + lstvp.indexOf(chapter);
        chapterDBModel.title = chapter.getTitle();
        // A package chapter has no class id, so an empty string stands in rather than null.
        chapterDBModel.classid = "";
        // The path depends on the title alone, and the trailing slash lets file names be appended
        // directly.
        chapterDBModel.path = StoragePaths.downloadDir + chapter.getTitle() + "/";
        return chapterDBModel;
    }

    /**
     * 套餐中的一章
     */
    public static class LstvpBean {
        private String title;
        private List<VideosBean> videos = new ArrayList<>();

        public String getTitle() {
            return title;
        }

        public List<VideosBean> getVideos() {
            return videos;
        }

        /**
         * 章节中的一集视频; video is its URL.
         */
        public static class VideosBean {
            private String title;
            private String video;

            public String getTitle() {
                return title;
            }

            public String getVideo() {
                return video;
            }

            public VideoDownloadModel toVideoDownloadModele(ChapterDBModel dbModel) {
                // The third argument stays empty; dbModel links the video to its chapter's record.
                return new VideoDownloadModel(title, video, "", dbModel);
            }
        }
    }
}
