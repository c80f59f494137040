package com.elvozo.been;

import com.elvozo.network.JsonResponseParser;

import java.io.Serializable;

import org.xutils.http.annotation.HttpResponse;

/**
 * Product summary decoded from JSON by JsonResponseParser through the xUtils HttpResponse
 * annotation; reses and combos stay untyped Object, unlike GoodsDetailBean, where they are typed
 * lists.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class GoodsBean implements Serializable {

    public String id;
    public String group;
    public String image;
    public int type;
    public int price;
    public int price2;
    public String attr;
    public int rebate1;
    public int rebate2;
    public int rebate3;
    public String title;
    public String url;
    public Object reses;
    public Object combos;
}
