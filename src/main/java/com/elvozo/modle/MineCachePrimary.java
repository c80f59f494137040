/*
 * Serializable cache wrapper for the user-info response, left null by the no-argument constructor.
 */
package com.elvozo.modle;

import com.elvozo.network.response.UserInfoResponse;

import java.io.Serializable;

public class MineCachePrimary implements Serializable {
    public UserInfoResponse response;

    public MineCachePrimary() {
    }

    public MineCachePrimary(UserInfoResponse response) {
        this.response = response;
    }
}
