package com.elvozo.activity;

import com.elvozo.network.NetCommonCallBack;
import com.elvozo.network.response.HomePageZJResponse;

/**
 * Stores a HomePageZJResponse through cacheHomePage. The cast there only holds when maxConcurrent
 * is 1.
 */
class SplashActivity$6 extends NetCommonCallBack<HomePageZJResponse> {
	    SplashActivity activity;
	
	SplashActivity$6(SplashActivity v) {
		activity=v;
	}
	@Override
	public void onSuccess(HomePageZJResponse response) {
		activity.cacheHomePage(response);
	}
	@Override
	public void onError(Throwable ex, boolean isOnCallback) {

	}
	
}
