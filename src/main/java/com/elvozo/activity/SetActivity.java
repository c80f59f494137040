/*
 * Settings screen that binds four toggle switches to string flags in shared preferences, opens the
 * about, contact and feedback screens, checks the server for an app upgrade and confirms logout.
 * initSwitches sets each switch from its stored value, and every change writes "1" or "0" back. An
 * update check first tests connectivity, then sends the installed version code. Depending on the
 * returned status it either toasts that no upgrade exists or opens a dialog whose confirm button
 * starts the APK download. initData must run before the title is tapped, because it seeds the tap
 * history that the quick-tap handler reads.
 */
package com.elvozo.activity;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.elvozo.R;
import com.elvozo.app.AccountAppProxy;
import com.elvozo.app.AccountApplication;
import com.elvozo.app.AppContext;
import com.elvozo.config.AppConfig;
import com.elvozo.config.StorageSchema;
import com.elvozo.network.BaseNetParams;
import com.elvozo.network.NetCommonCallBack;
import com.elvozo.network.response.UpgradeResponse;
import com.elvozo.thirdlogin.ThirdLoginManager;
import com.elvozo.utils.DownloadUtils;
import com.elvozo.utils.LoadingDialog;
import com.elvozo.utils.StatisticsHelper;
import com.elvozo.utils.StatusBarUtil;
import com.elvozo.widget.CustomDialog;
import com.elvozo.widget.SlipButton;
import com.qian.re.android_base.ToastUtil;
import com.qian.re.android_base.log.L;

import java.util.ArrayList;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SetActivity extends BaseActivity {
    @ViewInject(R.id.push_switch)
    private SlipButton pushSwitch;
    @ViewInject(R.id.class_remind_switch)
    private SlipButton classRemindSwitch;

    @ViewInject(R.id.auto_download)
    private SlipButton autoDownloadSwitch;
    @ViewInject(R.id.wifi_download)
    private SlipButton wifiDownloadSwitch;
    @ViewInject(R.id.tv_version)
    private TextView versionText;
    /**
     * Created in initData; requestUpgrade shows it, and both the success and error callbacks
     * dismiss it.
     */
    private LoadingDialog loadingDialog;

    private long lastTapTime;
    private long firstTapTime;

    /**
     * Title tap timestamps in milliseconds, one per tap, seeded with 0 in initData so the first
     * real tap always has a predecessor to compare with.
     */
    private ArrayList<Long> tapTimes = new ArrayList<>();//双击上次点击时间
    /**
     * Index in tapTimes of the tap that last fired the handler; a fast tap directly after it is
     * skipped.
     */
    private int tapIndex = 0;//双击上次点击索引


    /**
     * Ids registered here but not matched by a case fall to default and do nothing.
     */
    @Event({R.id.about_jyt, R.id.contect_us, R.id.logout, R.id.check_update, R.id.feedback_rl, R.id.help_rl})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.about_jyt:
                jumper.gotoAbout().startActivity(this);
                break;
            case R.id.contect_us:
                jumper.gotoContectUs().startActivity(this);
                break;
            case R.id.feedback_rl:
                jumper.gotoFeedBack().startActivity(this);
                break;
            case R.id.check_update:
                checkUpdate();
                break;
            case R.id.logout:
                confirmLogout();
                break;
            default:
                break;
        }
    }


    private void checkUpdate() {
        // Connectivity is checked first, so when offline no loading dialog or request is started
        // and only the no-network toast appears.
        if (!AppContext.getInstance().getNetworkManager().isConnected(SetActivity.this)) {
            ToastUtil.showMessage(getResources().getString(R.string.no_net));
        } else {
            requestUpgrade();
        }
    }

    @Override
    protected int initTitleBar() {
        StatusBarUtil.setStatusBar(this);
        return R.layout.activity_set;
    }

    @Override
    protected void initView() {
        setMiddleTitle("设置");
        setLeftImageVisible(true);

        setMiddleTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        initSwitches();
    }

    private void initSwitches() {
        // Push and class reminder show their stored values; a missing key shows checked.
        pushSwitch.setCheck(!AppConfig.preferences.getString("push", "1").equals("0"));
        // Each listener stores "1" for on and "0" for off with a synchronous commit whose result
        // is ignored, matching the reading above where only "0" shows unchecked.
        pushSwitch.setOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void onChanged(boolean bOnFlag) {
                if (bOnFlag) {
                    AppConfig.preferences.edit().putString("push", "1").commit();
                } else {
                    AppConfig.preferences.edit().putString("push", "0").commit();
                }

            }
        });
        classRemindSwitch.setCheck(!AppConfig.preferences.getString("class_remind", "1").equals("0"));
        classRemindSwitch.setOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void onChanged(boolean bOnFlag) {
                if (bOnFlag) {
                    AppConfig.preferences.edit().putString("class_remind", "1").commit();
                } else {
                    AppConfig.preferences.edit().putString("class_remind", "0").commit();
                }

            }
        });
        // A missing auto_download key or a stored "2" shows checked. In the else branch the key
        // exists, so its "0" default does not apply, and any stored value but "0" (such as "1")
        // shows checked.
        if (AppConfig.preferences.getString("auto_download", "2").equals("2")) {
            autoDownloadSwitch.setCheck(true);
        } else {
            autoDownloadSwitch.setCheck(AppConfig.preferences.getString("auto_download", "0").equals("0") ? false : true);
        }

        // Toggling always writes "1" or "0", so after the first change a stored "2" is gone and
        // the first branch above no longer applies.
        autoDownloadSwitch.setOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void onChanged(boolean bOnFlag) {
                if (bOnFlag) {
                    AppConfig.preferences.edit().putString("auto_download", "1").commit();
                } else {
                    AppConfig.preferences.edit().putString("auto_download", "0").commit();
                }

            }
        });
        // A missing "wifi" key shows checked, as NetworkPolicy treats it.
        wifiDownloadSwitch.setCheck(AppConfig.preferences.getString("wifi", "1").equals("0") ? false : true);
        wifiDownloadSwitch.setOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void onChanged(boolean bOnFlag) {
                if (bOnFlag) {
                    // Unlike the other switches, this one also shows a long toast with the new
                    // state.
                    ToastUtil.showLongMessage("开");
                    AppConfig.preferences.edit().putString("wifi", "1").commit();
                } else {
                    ToastUtil.showLongMessage("关");
                    AppConfig.preferences.edit().putString("wifi", "0").commit();
                }

            }
        });

    }
    @Override
    protected void initData() {
        // The seed compares the first title tap against time 0, which is never within 400 ms, so a
        // single tap never fires.
        tapTimes.add(0L);
        loadingDialog = new LoadingDialog(SetActivity.this);
        versionText.setText("V" + AccountApplication.getInstance().getVersionName());

        getMiddleTitleView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                // Shows the channel, or the literal text "null" when it is null. Returning false
                // leaves the long press unconsumed, so Android still performs the click on
                // release, and that also counts as a tap below.
                ToastUtil.showMessage(StatisticsHelper.getChannel(SetActivity.this)==null ? "null" : StatisticsHelper.getChannel(SetActivity.this));
                return false;
            }
        });
        getMiddleTitleView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tapTimes.add(System.currentTimeMillis());

                // a second tap within 400 ms turns logging on and logs the push registration id
                if (tapTimes.get(tapTimes.size() - 1) - tapTimes.get(tapTimes.size() - 2) < 400) {
                    // Worked case: taps at 1000, 1200, 1350 and 1500 ms. The 1200 tap sees size-2
                    // = 1, not tapIndex 0, so it fires and sets tapIndex to 2. The 1350 tap has
                    // size-2 = 2 and is skipped. The 1500 tap has size-2 = 3 and fires again, so a
                    // fast run fires on every other tap.
                    if (tapIndex != tapTimes.size()-2) {
                        tapIndex = tapTimes.size()-1;

                        firstTapTime = 0;
                        lastTapTime = 0;
                        L.isLogOpen = true;
                        L.e("registrationid:%s", JPushInterface.getRegistrationID(SetActivity.this));


                    }
                }

            }
        });
    }

    /**
     * Only the right button logs out; any other button type just dismisses the dialog.
     */
    private void confirmLogout() {
        final CustomDialog dialog = new CustomDialog(this, 2);
        dialog.setLeftButtonText("取消")
                .setRightButtonText("确定")
                .setMessage("确定要退出登录吗")
                .setGravity(Gravity.CENTER)
                .setOnButtonClickListener(new CustomDialog.OnButtonClickListener() {
                    @Override
                    public void onButtonClick(Dialog alertDialog, CustomDialog.BtnType type) {
                        if (type == CustomDialog.BtnType.RIGHT) {
                            // Stored address data is deleted before the account is cleared.
                            StorageSchema.ADDRESS_DEF_STORAGE.delete();
                            // The platform logout reads the current login type before the next
                            // line resets it to -1; swapping the two lines would pass -1.
                            ThirdLoginManager.logoutPlatform(
                                    AccountAppProxy.getInstance().lazyAccountManager().getCustomerAccount().getLoginType());
                            AccountAppProxy.getInstance().lazyAccountManager().getCustomerAccount().setLoginType(-1);
                            AccountAppProxy.getInstance().lazyAccountManager().logout();
                            SetActivity.this.finish();
                            alertDialog.dismiss();
                        } else {
                            alertDialog.dismiss();
                        }
                    }
                });
        dialog.show();
    }


    /**
     * The message is the upgrade's update content. Confirming passes getLatestUrl() to
     * DownloadUtils.downloadApk and closes the dialog; the later button only closes it.
     */
    private void showUpgradeDialog(final UpgradeResponse upgradeResponse) {

        final CustomDialog dialog = new CustomDialog(this, 2);
        dialog.setLeftButtonText("稍后更新")
                .setRightButtonText("更新")
                .setTitleText("软件更新")
                .setMessage(upgradeResponse.getUpgrade().getUpdateContent())
                .setGravity(Gravity.CENTER)
                .setOnButtonClickListener(new CustomDialog.OnButtonClickListener() {
                    @Override
                    public void onButtonClick(Dialog alertDialog, CustomDialog.BtnType type) {
                        if (type == CustomDialog.BtnType.RIGHT) {

                            DownloadUtils.downloadApk(x.app(), upgradeResponse.getUpgrade().getLatestUrl());
                            alertDialog.dismiss();
                        } else {
                            alertDialog.dismiss();
                        }
                    }
                });
        dialog.show();

    }

    /**
     * Sends the installed version code as nowVersion on a GET to upgrade/get; the loading dialog
     * stays up until a callback dismisses it.
     */
    private void requestUpgrade() {
        loadingDialog.show();
        BaseNetParams params = new BaseNetParams("upgrade/get");
        int versionCode = AccountApplication.getInstance().getVersionCode();
        L.e("versioncode:%s", versionCode);
        params.addBodyParameter("nowVersion",
                String.valueOf(versionCode));
        x.http().get(params, new NetCommonCallBack<UpgradeResponse>() {

            @Override
            public void onSuccess(UpgradeResponse result) {
                loadingDialog.dismiss();
                // A null result, upgrade or status is treated like a network failure and shows the
                // no-network toast.
                if (result == null || result.getUpgrade() == null || result.getStatus() == null) {
                    ToastUtil.showMessage(getResources().getString(R.string.no_net));
                } else {
                    // Status "2" shows the no-upgrade toast, and "1" and "0" both open the upgrade
                    // dialog. Any other status does nothing beyond the dismissed loader.
                    switch (result.getStatus()) {
                        case "2":
                            ToastUtil.showMessage(getResources().getString(R.string.no_upgrade));
                            break;
                        case "1":
                        case "0":
                            showUpgradeDialog(result);

                            break;


                    }
                }

            }


            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);

                // The loader is dismissed after the base error handling, then the no-network toast
                // is shown.
                loadingDialog.dismiss();
                ToastUtil.showMessage(getResources().getString(R.string.no_net));
            }
        });
    }

}
