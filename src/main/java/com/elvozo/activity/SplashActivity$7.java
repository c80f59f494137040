package com.elvozo.activity;

import com.elvozo.network.NetCommonCallBack;
import com.elvozo.network.response.HomePageCJResponse;

/**
 * Stores a HomePageCJResponse through cacheHomePage. The cast there only holds when maxConcurrent
 * is 2.
 */
class SplashActivity$7 extends NetCommonCallBack<HomePageCJResponse> {
	    SplashActivity activity;
	
	SplashActivity$7(SplashActivity v) {
		activity=v;
	}
	@Override
	public void onSuccess(HomePageCJResponse response) {
		activity.cacheHomePage(response);
	}
	@Override
	public void onError(Throwable ex, boolean isOnCallback) {

	}
	
}
