/*
 * Serializable cache entry holding home-page network data as one string behind accessors.
 */
package com.elvozo.modle;

import java.io.Serializable;

/**
 * 功能： 主页网络顶层数据缓存
 */

public class MainCacheInfo implements Serializable {

	private String netInfo;
	public String getNetInfo() {
		return netInfo;
	}

	public void setNetInfo(String netInfo) {
		this.netInfo = netInfo;
	}

}
