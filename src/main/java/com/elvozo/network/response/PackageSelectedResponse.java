/*
 * Represents a package-selection reply whose numeric options arrive under the JSON keys 30, 90,
 * 180 and 270, alongside a logo, title and status. Gson's SerializedName maps those digit-only
 * keys onto valueN fields, because a Java field name cannot start with a digit. The getters and
 * setters pass the values through unchanged.
 */
package com.elvozo.network.response;

import com.elvozo.network.JsonResponseParser;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.xutils.http.annotation.HttpResponse;

/**
 * 描述：课程包选择的响应实体类
 */
@HttpResponse(parser = JsonResponseParser.class)
public class PackageSelectedResponse implements Serializable{
    @SerializedName("180")
    private int value180;
    private String logo;
    private String title;
    @SerializedName("30")
    private int value30;
    private int status;
    @SerializedName("90")
    private int value90;
    @SerializedName("270")
    private int value270;

    public int getValue180() {
        return value180;
    }

    public void setValue180(int value180) {
        this.value180 = value180;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getValue30() {
        return value30;
    }

    public void setValue30(int value30) {
        this.value30 = value30;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getValue90() {
        return value90;
    }

    public void setValue90(int value90) {
        this.value90 = value90;
    }

    public int getValue270() {
        return value270;
    }

    public void setValue270(int value270) {
        this.value270 = value270;
    }

    @Override
    public String toString() {
        // Returns only value30 as text, so a value30 of 12 becomes "12"; no other field appears.
        return value30 + "";
    }
}
