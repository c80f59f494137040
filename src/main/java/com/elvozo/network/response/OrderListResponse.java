/*
 * Carries an order-list reply: a status string and the order models in lstClass, both filled by
 * JsonResponseParser.
 */
package com.elvozo.network.response;

import com.elvozo.modle.OrderModel;
import com.elvozo.network.JsonResponseParser;

import java.util.ArrayList;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class OrderListResponse {

    public String status;

    public ArrayList<OrderModel> lstClass;

}
