/*
 * Full product detail decoded from JSON through the xUtils HttpResponse annotation, with optional
 * resources and combos both held as lists of the nested ResesBean type.
 */
package com.elvozo.been;

import com.elvozo.network.JsonResponseParser;

import java.io.Serializable;
import java.util.ArrayList;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class GoodsDetailBean implements Serializable {

    public String id;
    public String group;
    public String image;
    public int type;
    public int price;
    public String attr;
    public int rebate1;
    public int rebate2;
    public int rebate3;
    public String title;
    public String url;
    /**
     * Both lists start empty, so a new instance can be iterated without a null check.
     */
    public ArrayList<ResesBean> reses = new ArrayList<>();
    public ArrayList<ResesBean> combos = new ArrayList<>();

    public static class ResesBean implements Serializable {

        public String id;
        public String goodsId;
        public String image;
        public int type;
        public int price;
        public String attr;
        public boolean hasLicence;
        public Object classes;
        public String title;
        public String value;
        /**
         * isChecked starts false on each new item and is set only by code outside this class.
         */
        public boolean isChecked = false;
    }
}
