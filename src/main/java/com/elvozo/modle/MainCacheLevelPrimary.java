/*
 * Serializable cache wrapper for the bottom-level category response, null unless passed to the
 * constructor.
 */
package com.elvozo.modle;

import com.elvozo.network.response.HomePageCJResponse;

import java.io.Serializable;

/**
 * 功能： 底层分类带数据
 */

public class MainCacheLevelPrimary implements Serializable {

	public HomePageCJResponse netInfo;

	public MainCacheLevelPrimary() {
	}

	public MainCacheLevelPrimary(HomePageCJResponse netInfo) {
		this.netInfo = netInfo;
	}
}
