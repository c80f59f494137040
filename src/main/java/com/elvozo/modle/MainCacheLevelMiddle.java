/*
 * Serializable cache wrapper for the middle-level category response, set by the second constructor
 * or left null by the first.
 */
package com.elvozo.modle;

import com.elvozo.network.response.HomePageZJResponse;

import java.io.Serializable;

/**
 * 功能： 中间分类带数据
 */

public class MainCacheLevelMiddle implements Serializable {

	public HomePageZJResponse netInfo;

	public MainCacheLevelMiddle() {
	}
	public MainCacheLevelMiddle(HomePageZJResponse ztResponse) {
		this.netInfo = ztResponse;
	}
}
