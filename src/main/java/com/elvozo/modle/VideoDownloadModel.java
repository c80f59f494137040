/*
 * Pairs a lesson's name, URL and optional vodid with a chapter record, and resolves the matching
 * download entry when the object is built. The constructor stores its arguments and then calls
 * setDownloadInfo. That method reuses a stored entry with the same URL, or else builds a fresh
 * entry in the NONE state.
 */
package com.elvozo.modle;

import android.text.TextUtils;

import com.elvozo.download.ChapterDBModel;
import com.elvozo.download.DownloadDbManager;
import com.elvozo.download.DownloadInfo;
import com.elvozo.download.DownloadState;
import com.elvozo.utils.StringUtils;

public class VideoDownloadModel {
    public DownloadInfo info;
    public String isNew; //是否是新增加的课程
    public String name; //课程名称
    public String url;
    public String vodid; //有值说明用ccvod,
    public ChapterDBModel model;

    public VideoDownloadModel(String name, String url, String vodid, ChapterDBModel model) {
        this.name = name;
        this.url = url;
        this.vodid = vodid;
        this.model = model;
        // Must come after the assignments above, because setDownloadInfo reads url, name, vodid
        // and model.
        setDownloadInfo();
    }

    public void setDownloadInfo() {
        info = DownloadDbManager.getInstance().findByUrl(url);
        // Fields are filled only when no stored entry has this URL; a found entry is kept as is,
        // even if its name or model differ.
        if (info == null) {
            info = new DownloadInfo();
            info.setState(DownloadState.NONE);
            info.setLabel(name);
            info.setUrl(url);
            // A null or empty vodid marks the entry as not vod. From here on, model must be
            // non-null, or reading model.image throws.
            info.setIsvod(!TextUtils.isEmpty(vodid));
            info.setImage(model.image);
            info.setNodeid(model.nodeid);
            info.setAutoResume(true);
            if (!StringUtils.isNullOrEmpty(url) && url.contains("/")) {
                // Keeps the last slash: for url a/b/clip.mp4, urlName is /clip.mp4 and the save
                // path becomes model.path followed by /clip.mp4.
                String urlName = url.substring(url.lastIndexOf("/"), url.length());
                info.setFileName(urlName);
                info.setFileSavePath(model.path + urlName);
            } else {
                // When the URL is empty or has no slash, the chapter title names the file.
                info.setFileName(model.title);
                info.setFileSavePath(model.path + model.title);
            }
            info.setCreateTime(System.currentTimeMillis());

        }

    }


}
