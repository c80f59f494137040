/*
 * Serializable order summary row; getOrderTime formats the ordertime text the same way
 * CacheBean.getAddTime formats addTime.
 */
package com.elvozo.been;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class OrderListBean implements Serializable {

    public String address;
    public int price;
    public String subject;
    public String userId;
    public int count;
    public int goodsType;
    public int payType;
    public String ordertime;
    public int state;
    public int totalFee;
    public String mobile;
    public String receiver;
    public String goodsAttr;
    public String image;
    public String orderId;
    public String goodsId;


    public String getOrderTime() {
        SimpleDateFormat sdf =   new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
        // ordertime must be a string that the deprecated Date(String) parser accepts; an
        // unparseable value throws IllegalArgumentException instead of returning text.
        String time =  sdf.format(new Date(this.ordertime));
        return time;
    }


}
