/*
 * Order record decoded from JSON through the xUtils HttpResponse annotation. It combines the
 * purchased goods, the chosen combo, the delivery contact, the price and total fee, and three
 * rebate tiers with a nested list of order resources; coupons stays an untyped Object.
 */
package com.elvozo.been;

import com.elvozo.network.JsonResponseParser;

import java.io.Serializable;
import java.util.ArrayList;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class GoodsOrderBean implements Serializable {

    public String orderId;
    public Object coupons;
    public String goodsAttr;


    public String image;

    public String comboId;
    public String address;
    public int price;
    public String subject;
    public String userId;
    public String goodsId;
    public int count;
    public int goodsType;
    public int payType;
    public String ordertime;
    public int state;
    public int totalFee;
    public String mobile;
    public String receiver;
    public int rebate1;
    public int rebate2;
    public int rebate3;
    public int buyType;
    /**
     * Starts as an empty list, so a new order can be iterated without a null check.
     */
    public ArrayList<ResesBean> reses = new ArrayList<>();

    public static class ResesBean {

        public String image;
        public Object classes;
        public String id;
        public String title;
        public int type;
        public int price;
        public String value;
        public boolean hasLicence;
        public String desc;

    }

}
