/*
 * Serializable wrapper holding one home-page response bean, which stays null when built with the
 * no-argument constructor.
 */
package com.elvozo.modle;

import com.elvozo.been.HomeBean;

import java.io.Serializable;

public class HomeCachePrimary implements Serializable {
    public HomeBean response;

    public HomeCachePrimary() {
    }

    public HomeCachePrimary(HomeBean response) {
        this.response = response;
    }
}
