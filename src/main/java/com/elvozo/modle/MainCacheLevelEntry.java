/*
 * Serializable cache wrapper for the top-level category response; the no-argument constructor
 * leaves it null.
 */
package com.elvozo.modle;

import com.elvozo.network.response.HomePageCYResponse;

import java.io.Serializable;

/**
 * 功能： 顶级分类带数据
 */

public class MainCacheLevelEntry implements Serializable {

	public HomePageCYResponse netInfo;

	public MainCacheLevelEntry() {
	}
	public MainCacheLevelEntry(HomePageCYResponse netInfo) {
		this.netInfo = netInfo;
	}
}
