/*
 * Home-page item with id, title, link, price, type, three rebate values, an attribute string and
 * an image. Its single constructor sets all ten fields together.
 */
package com.elvozo.modle;

import com.elvozo.network.JsonResponseParser;

import java.io.Serializable;

import org.xutils.http.annotation.HttpResponse;

/**
 * This xUtils annotation names JsonResponseParser as the parser for HTTP responses mapped to this
 * class.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class HomeModel implements Serializable {
    public String id;
    public String title;
    public String url;
    public int price;
    public String type;
    public int rebate1;
    public int rebate2;
    public int rebate3;
    public String attr;
    public String image;

    /**
     * Arguments are assigned in declaration order, with the three rebates passed as separate ints.
     */
    public HomeModel(String id, String title, String url, int price, String type, int rebate1, int rebate2, int rebate3, String attr, String image) {
        this.id = id;
        this.title = title;
        this.url = url;
        this.price = price;
        this.type = type;
        this.rebate1 = rebate1;
        this.rebate2 = rebate2;
        this.rebate3 = rebate3;
        this.attr = attr;
        this.image = image;
    }
}
