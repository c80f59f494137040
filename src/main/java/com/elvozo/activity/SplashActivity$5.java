package com.elvozo.activity;

import com.elvozo.network.NetCommonCallBack;
import com.elvozo.network.response.HomePageCYResponse;

/**
 * Stores a HomePageCYResponse through cacheHomePage. The cast there only holds when maxConcurrent
 * is 0.
 */
class SplashActivity$5 extends NetCommonCallBack<HomePageCYResponse> {
	    SplashActivity activity;
	
	SplashActivity$5(SplashActivity v) {
		activity=v;
	}
	@Override
	public void onSuccess(HomePageCYResponse response) {
		activity.cacheHomePage(response);
	}
	@Override
	public void onError(Throwable ex, boolean isOnCallback) {

	}
	
}
