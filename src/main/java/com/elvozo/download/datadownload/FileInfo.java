package com.elvozo.download.datadownload;

import java.io.Serializable;

/**
 * One study file to download: its url, the file name it is saved under in DownloadService's
 * folder, its total length (filled in once the server has answered) and the bytes finished. It
 * travels in the "fileinfo" Intent extra.
 */
public class FileInfo implements Serializable {
    private int id;
    private String url;
    private String fileName;
    private long length;
    private long finished;

    public FileInfo(int id, String url, String fileName, long length, long finished) {
        this.id = id;
        this.url = url;
        this.fileName = fileName;
        this.length = length;
        this.finished = finished;
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }
}
