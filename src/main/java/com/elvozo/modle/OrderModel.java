package com.elvozo.modle;

/**
 * 订单列表中的一条订单
 */
public class OrderModel {

    public String orderId;
    public String goodsId;
    /**
     * "1" package, "2" video, "3" live course, "4" teacher.
     */
    public String goodsType;
    public String image;
    public String subject;
    public String price;
    /**
     * Validity in days.
     */
    public String licence;
    /**
     * Order time as "yyyy-MM-dd HH:mm:ss".
     */
    public String ordertime;
    /**
     * Non-zero for a live course whose payment time runs out.
     */
    public long activetime;
    /**
     * Whether the row is ticked in the unpaid-orders list; not sent by the server.
     */
    public boolean isChecked;
}
