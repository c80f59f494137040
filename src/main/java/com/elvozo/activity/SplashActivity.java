/*
 * Launch screen that picks a working API host, then prefetches the home page and opens the main
 * tab. With no network it sets spare URL 3 and moves on; otherwise it calls the upgrade-check
 * endpoint on spare URL 1, then 2, then 3, each with a 1.5-second connect timeout. A successful
 * check also starts requestInitConfig. gotoMainPage starts a home-page request for the stored
 * course level, whose response is cached, and after a short delay opens the main tab and finishes
 * this activity.
 */
package com.elvozo.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.elvozo.R;
import com.elvozo.app.AccountAppProxy;
import com.elvozo.app.AccountApplication;
import com.elvozo.app.AppContext;
import com.elvozo.config.AppConfig;
import com.elvozo.config.StoragePaths;
import com.elvozo.modle.MainCacheLevelEntry;
import com.elvozo.modle.MainCacheLevelMiddle;
import com.elvozo.modle.MainCacheLevelPrimary;
import com.elvozo.network.BaseNetParams;
import com.elvozo.network.NetCommonCallBack;
import com.elvozo.network.response.BaseResponse;
import com.elvozo.network.response.HomePageCJResponse;
import com.elvozo.network.response.HomePageCYResponse;
import com.elvozo.network.response.HomePageZJResponse;
import com.elvozo.utils.UiUtils;
import com.qian.re.android_base.ToastUtil;

import org.xutils.x;

/**
 * splash
 */
public class SplashActivity extends BaseActivity {

	/**
	 * Milliseconds between gotoMainPage and leaving the splash; the prefetch runs during this time
	 * but is not waited for.
	 */
	private int splashDelayMs = 500;
	private Context context2 = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		//模式切换
		StoragePaths.courseLevel = preferences.getInt("level",2);

		// requestWindowFeature must run before any content view is set, so both window calls come
		// ahead of super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);

		hideTitleBar();
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void initData() {
		checkUpgrade();
	}

	/**
	 * 用主地址请求检测接口，失败则换备用地址2
	 */
	private void checkUpgrade() {
		// Offline, the host is still set to spare URL 3 so later requests have a host once the
		// network returns.
		if (!AccountAppProxy.getInstance().getNetworkManager().isConnected(context)) {
			ToastUtil.showMessage(getString(R.string.no_net));
			AppContext.getInstance().getAppConfig().setHostUrl(getString(R.string.api_spare_url3));
			gotoMainPage();
		} else {
			// The host is switched before each check, so the host whose check succeeds stays in
			// the config after the chain ends.
			AppContext.getInstance().getAppConfig().setHostUrl(getString(R.string.api_spare_url1));
			BaseNetParams baseNetParams = new BaseNetParams("upgrade/chk");
			baseNetParams.setConnectTimeout(1500);//请求超时设置
			x.http().get(baseNetParams, new NetCommonCallBack<BaseResponse>() {
				@Override
				public void onSuccess(BaseResponse response) {
					// A response that fails checkSuccess is treated like a network error and falls
					// through to the next host.
					if (response.checkSuccess()) {
						AccountApplication.getInstance().requestInitConfig();
						gotoMainPage();
					} else {
						checkUpgradeSpareUrl2();
					}
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					checkUpgradeSpareUrl2();
				}
			});
		}
	}

	/**
	 * 用备用地址2请求检测接口，失败则换备用地址3
	 */
	private void checkUpgradeSpareUrl2() {
		AppContext.getInstance().getAppConfig().setHostUrl(getString(R.string.api_spare_url2));
		BaseNetParams baseNetParams = new BaseNetParams("upgrade/chk");
		baseNetParams.setConnectTimeout(1500);//请求超时设置
		x.http().get(baseNetParams, new NetCommonCallBack<BaseResponse>() {
			@Override
			public void onSuccess(BaseResponse response) {
				if (response.checkSuccess()) {
					AccountApplication.getInstance().requestInitConfig();
					gotoMainPage();
				} else {
					checkUpgradeSpareUrl3();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				checkUpgradeSpareUrl3();
			}
		});
	}

	/**
	 * 用备用地址3请求检测接口，无论结果都进入主页
	 */
	private void checkUpgradeSpareUrl3() {
		AppContext.getInstance().getAppConfig().setHostUrl(getString(R.string.api_spare_url3));
		BaseNetParams baseNetParams = new BaseNetParams("upgrade/chk");
		baseNetParams.setConnectTimeout(1500);//请求超时设置
		x.http().get(baseNetParams, new NetCommonCallBack<BaseResponse>() {
			@Override
			public void onSuccess(BaseResponse response) {
				// Last host in the chain: the main page opens either way, with a no-network toast
				// on failure, and spare URL 3 stays as the host.
				if (response.checkSuccess()) {
					AccountApplication.getInstance().requestInitConfig();
					gotoMainPage();
				} else {
					ToastUtil.showMessage(getString(R.string.no_net));
					gotoMainPage();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				ToastUtil.showMessage(getString(R.string.no_net));
				gotoMainPage();
			}
		});
	}

	/**
	 * 进入主页
	 */
	private void gotoMainPage() {
		// Started without waiting; the delayed runnable opens the main tab whether or not the home
		// page has arrived.
		prefetchHomePage();
		UI_HANDLER.postDelayed(new Runnable() {
			@Override
			public void run() {
				//判断是否登录
				if (AccountAppProxy.getInstance().lazyAccountManager().isAccountLogin()) {
					AppConfig.jumper.gotoMainTab().startActivity(SplashActivity.this);
				} else {
					AppConfig.jumper.gotoMainTab().startActivity(SplashActivity.this);
				}
				// Finishing the splash keeps the back button from returning to it.
				UiUtils.finishWithAnimation(SplashActivity.this, R.anim.slide_from_right, R.anim.slide_to_left);
			}
		}, splashDelayMs);
	}

	/**
	 * Requests the home page of the current level (as MainActivity does) and stores it through
	 * cacheHomePage; each level gets the callback whose response type matches its cache.
	 */
	private void prefetchHomePage() {
		BaseNetParams params = new BaseNetParams("home/info");
		// Levels 0, 1 and 2 each pick a nodeId and the response type that cacheHomePage expects;
		// any other level skips the prefetch, and request errors are ignored, leaving the previous
		// cache in place.
		switch (StoragePaths.courseLevel) {
			case 0:
				params.addBodyParameter("nodeId", "ddacc_app_cy_home");
				x.http().post(params, new NetCommonCallBack<HomePageCYResponse>() {
					@Override
					public void onSuccess(HomePageCYResponse response) {
						cacheHomePage(response);
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {

					}
				});
				break;
			case 1:
				params.addBodyParameter("nodeId", "ddacc_app_zj_home");
				x.http().post(params, new NetCommonCallBack<HomePageZJResponse>() {
					@Override
					public void onSuccess(HomePageZJResponse response) {
						cacheHomePage(response);
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {

					}
				});
				break;
			case 2:
				params.addBodyParameter("nodeId", "ddacc_app_cj_home");
				x.http().post(params, new NetCommonCallBack<HomePageCJResponse>() {
					@Override
					public void onSuccess(HomePageCJResponse response) {
						cacheHomePage(response);
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {

					}
				});
				break;
			default:
				break;
		}
	}

	/**
	 * courseLevel decides which cache is written, and the response must be of the matching type
	 * or the cast throws. For example, level 2 (the default) needs a HomePageCJResponse. The old
	 * entry is deleted first, so each cache keeps one entry.
	 */
	void cacheHomePage(BaseResponse response) {
		switch (StoragePaths.courseLevel) {
			case 0:
				MAIN_CHCHE_LEVEL_ENTRY_STORAGE.delete();
				MAIN_CHCHE_LEVEL_ENTRY_STORAGE.save(new MainCacheLevelEntry((HomePageCYResponse) response));
				break;
			case 1:
				MAIN_CHCHE_LEVEL_MIDDLE_STORAGE.delete();
				MAIN_CHCHE_LEVEL_MIDDLE_STORAGE.save(new MainCacheLevelMiddle((HomePageZJResponse) response));
				break;
			case 2:
				MAIN_CHCHE_LEVEL_PRIMARY_STORAGE.delete();
				MAIN_CHCHE_LEVEL_PRIMARY_STORAGE.save(new MainCacheLevelPrimary((HomePageCJResponse) response));
				break;
			default:
				break;
		}
	}

	@Override
	protected int initTitleBar() {
		return R.layout.activity_spalsh;
	}

}
