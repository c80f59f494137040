package com.elvozo.download;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * One video download as stored in the "ttkj_video" database. Two records are equal when their
 * urls are, which the manager's lists and its url-keyed map rely on. It travels in Intent extras,
 * so it is Serializable.
 */
@Table(name = "download")
public class DownloadInfo implements Serializable {
    @Column(name = "id", isId = true)
    private int id;
    @Column(name = "url")
    private String url;
    @Column(name = "label")
    private String label;
    @Column(name = "fileName")
    private String fileName;
    @Column(name = "fileSavePath")
    private String fileSavePath;
    @Column(name = "nodeid")
    private String nodeid;
    @Column(name = "image")
    private String image;
    @Column(name = "isvod")
    private boolean isvod;
    @Column(name = "autoResume")
    private boolean autoResume;
    @Column(name = "autoRename")
    private boolean autoRename;
    @Column(name = "state")
    private DownloadState state = DownloadState.NONE;
    @Column(name = "fileLength")
    private long fileLength;
    @Column(name = "current")
    private long current;
    @Column(name = "speed")
    private long speed;
    @Column(name = "progress")
    private int progress;
    @Column(name = "createTime")
    private long createTime;

    public DownloadInfo() {
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileSavePath() {
        return fileSavePath;
    }

    public void setFileSavePath(String fileSavePath) {
        this.fileSavePath = fileSavePath;
    }

    public String getNodeid() {
        return nodeid;
    }

    public void setNodeid(String nodeid) {
        this.nodeid = nodeid;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public boolean isVod() {
        return isvod;
    }

    public void setIsvod(boolean isvod) {
        this.isvod = isvod;
    }

    public boolean isAutoResume() {
        return autoResume;
    }

    public void setAutoResume(boolean autoResume) {
        this.autoResume = autoResume;
    }

    public boolean isAutoRename() {
        return autoRename;
    }

    public DownloadState getState() {
        return state;
    }

    public void setState(DownloadState state) {
        this.state = state;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public long getCurrent() {
        return current;
    }

    public void setCurrent(long current) {
        this.current = current;
    }

    public long getSpeed() {
        return speed;
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DownloadInfo)) return false;
        String otherUrl = ((DownloadInfo) o).url;
        return url == null ? otherUrl == null : url.equals(otherUrl);
    }

    @Override
    public int hashCode() {
        return url == null ? 0 : url.hashCode();
    }
}
