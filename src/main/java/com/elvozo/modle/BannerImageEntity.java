package com.elvozo.modle;

/**
 * One banner image: the picture (src), its title and the page or package it opens (url).
 */
public class BannerImageEntity {

    private String url;
    private String title;
    private String src;

    public BannerImageEntity(String url, String title, String src) {
        this.url = url;
        this.title = title;
        this.src = src;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getSrc() {
        return src;
    }
}
