/*
 * Holds one byte range of a download: its id, URL, start and end offsets, and how many of its
 * bytes are already written. DownloadWorker saves this range through its DAO and reloads it to
 * resume.
 */
package com.elvozo.download.datadownload;

/**
 * 下载块数据对象
 * 之所以要把一个下载任务拆成块，靠的是Http协议中的Range，这个范围
 */
public class DownloadBlock {
    // 线程的编号
    private int id =0;
    private String url = null;
    // 线程开始下载的开始点
    private long start =0;
    // 下载的结束点
    private long end =0;
    // 已下载的字节数
    private long downloaded =0;

    /**
     * Leaves every field at its default: id 0, null URL, and zero offsets.
     */
    public DownloadBlock() {
    }

    /**
     * 构造方法，键入线程编号、地址、开始点、结束点和已下载的字节数。
     */
    public DownloadBlock(int id, String url, long start, long end,long downloaded) {
        this.id = id;
        this.url = url;
        this.start = start;
        this.end = end;
        this.downloaded=downloaded;
    }

    /**
     * The count is relative to start, not an absolute file offset; DownloadWorker resumes at start
     * + downloaded, so start 0 and downloaded 4096 resume at byte 4096.
     */
    public long getDownloaded() {
        return downloaded;
    }

    public void setDownloaded(long downloaded) {
        this.downloaded = downloaded;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

}
