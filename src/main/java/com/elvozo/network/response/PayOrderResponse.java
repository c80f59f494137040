/*
 * Models a pay-order reply: a top-level orderId and status, a goods image, and two nested beans
 * describing the purchase. GoodsinfoBean is reached through getters and setters and holds an int
 * order id and a long order time. OrderBean has public fields with string ids and a string order
 * time, so the same order data appears with different types in each bean. Both nested classes are
 * static and Serializable, so the whole response can go through Java serialization.
 */
package com.elvozo.network.response;

import com.elvozo.network.JsonResponseParser;

import java.io.Serializable;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class PayOrderResponse implements Serializable {

    /**
     * Top-level id kept as a string, while GoodsinfoBean carries its own orderId as an int.
     */
    public String orderId;
    private GoodsinfoBean goodsinfo;

    public OrderBean order;
    public String status;
    private String image;

    public PayOrderResponse() {
    }

    public GoodsinfoBean getGoodsinfo() {
        return goodsinfo;
    }

    public void setGoodsinfo(GoodsinfoBean goodsinfo) {
        this.goodsinfo = goodsinfo;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public static class GoodsinfoBean implements Serializable {

        /**
         * Numeric here but a String in OrderBean, so comparing the two needs a conversion.
         */
        private int orderId;
        private String userId;
        private String goodsId;
        private int goodsType;
        private int price;
        /**
         * A long here, unlike OrderBean.ordertime, which is a String; this class does not fix its
         * unit.
         */
        private long ordertime;
        private int licence;
        private String subject;

        public int getOrderId() {
            return orderId;
        }

        public void setOrderId(int orderId) {
            this.orderId = orderId;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getGoodsId() {
            return goodsId;
        }

        public void setGoodsId(String goodsId) {
            this.goodsId = goodsId;
        }

        public int getGoodsType() {
            return goodsType;
        }

        public void setGoodsType(int goodsType) {
            this.goodsType = goodsType;
        }

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public long getOrdertime() {
            return ordertime;
        }

        public void setOrdertime(long ordertime) {
            this.ordertime = ordertime;
        }

        public int getLicence() {
            return licence;
        }

        public void setLicence(int licence) {
            this.licence = licence;
        }

        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }
    }

    public static class OrderBean implements Serializable {

        public String orderId;
        public String userId;
        public String goodsId;
        public int goodsType;
        public int price;
        public String ordertime;
        public int state;
        public String subject;
        public int payType;
        public int count;
        public String goodsAttr;
        /**
         * Stored on its own beside price and count; nothing here computes it from them.
         */
        public int totalFee;
        public String receiver;
        public String mobile;
        public String address;

        /**
         * Copies all fifteen values into the public fields, so client code can build an order
         * without a parser.
         */
        public OrderBean(String orderId, String userId, String goodsId, int goodsType, int price, String ordertime, int state, String subject, int payType, int count, String goodsAttr, int totalFee, String receiver, String mobile, String address) {
            this.orderId = orderId;
            this.userId = userId;
            this.goodsId = goodsId;
            this.goodsType = goodsType;
            this.price = price;
            this.ordertime = ordertime;
            this.state = state;
            this.subject = subject;
            this.payType = payType;
            this.count = count;
            this.goodsAttr = goodsAttr;
            this.totalFee = totalFee;
            this.receiver = receiver;
            this.mobile = mobile;
            this.address = address;
        }

        /**
         * The no-argument constructor lets reflection-based JSON parsing create an instance before
         * it fills the fields.
         */
        public OrderBean() {
        }
    }
}
