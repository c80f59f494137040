/*
 * Serializable wrapper holding one address-list response bean; the no-argument constructor leaves
 * it null, and the other constructor sets it.
 */
package com.elvozo.modle;

import com.elvozo.been.AddressLstBean;

import java.io.Serializable;

/**
 * @description： 第一次数据-地址列表
 */
public class AddressDefPrimary implements Serializable{

    public AddressLstBean response;

    public AddressDefPrimary() {
    }

    public AddressDefPrimary(AddressLstBean response) {
        this.response = response;
    }
}
