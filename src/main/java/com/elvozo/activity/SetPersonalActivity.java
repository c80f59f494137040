/*
 * Personal-info screen that loads the profile from user/get into text views and a circular avatar,
 * and saves edits through user/set. Rows open editor screens under request codes. onActivityResult
 * copies the returned text into the matching view, then posts the sex, age and nickname views.
 * Reloads happen on an AccountDataChangedEvent and, through a connectivity receiver, after a first
 * load that never succeeded. The request callbacks and the receiver share the firstLoad and
 * hasLoaded flags, and onDestroy removes both subscriptions before posting an account change.
 */
package com.elvozo.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvozo.R;
import com.elvozo.app.AccountAppProxy;
import com.elvozo.app.AppContext;
import com.elvozo.been.PersonalBean;
import com.elvozo.event.FinishPageEvent;
import com.elvozo.event.AccountDataChangedEvent;
import com.elvozo.modle.CustomerAccount;
import com.elvozo.network.BaseNetParams;
import com.elvozo.network.NetCommonCallBack;
import com.elvozo.network.response.UserPersonalInfoResponse;
import com.elvozo.utils.LoadingDialog;
import com.elvozo.utils.StatusBarUtil;
import com.qian.re.android_base.ToastUtil;
import com.qian.re.android_base.log.L;

import de.greenrobot.event.EventBus;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 个人资料设置界面
 */

public class SetPersonalActivity extends BaseActivity {

    @ViewInject(R.id.mine_activity_avatar)
    private ImageView avatarView;

    @ViewInject(R.id.telephone)
    private TextView telephoneView;

    @ViewInject(R.id.identity)
    private TextView identityView;

    @ViewInject(R.id.age)
    private TextView ageView;

    @ViewInject(R.id.sex)
    private TextView sexView;
    @ViewInject(R.id.username)
    private TextView usernameView;
    @ViewInject(R.id.nickname)
    private TextView nicknameView;

    private ImageOptions avatarOptions;

    /**
     * Each editor opened for a result gets the row's current text, and its request code (1 sex, 2
     * age, 3 telephone, 4 identity, 5 nickname) tells onActivityResult which view to update.
     */
    @Event({R.id.head_rl, R.id.sex_rl, R.id.age_rl, R.id.nickname, R.id.change_passwprd_rl, R.id.rl_nickname, R.id.havePoint_rl,
            R.id.telephone, R.id.identity})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.head_rl:
                jumper.gotoHeadSetting().startActivity(this);
                break;
            case R.id.sex_rl:
                jumper.gotoSetSex(sexView.getText().toString()).startActivityForResult(this, 1);
                break;
            case R.id.age_rl:
                jumper.gotoSetAge(ageView.getText().toString()).startActivityForResult(this, 2);
                break;
            case R.id.change_passwprd_rl:
                jumper.gotoModifyPassword().startActivity(this);
                break;
            case R.id.rl_nickname:
                jumper.gotoSetNickNameActivity(nicknameView.getText().toString()).startActivityForResult(this, 5);
                break;
            case R.id.telephone:
                jumper.gotoInsertRelephone().startActivityForResult(this, 3);
                break;
            case R.id.identity:
                jumper.gotoSelectIdentity().startActivityForResult(this, 4);
                break;
            default:
                break;
        }
    }


    @Override
    protected int initTitleBar() {
        StatusBarUtil.setStatusBar(this);
        return R.layout.activity_person_set;
    }

    @Override
    protected void initView() {
        setMiddleTitle("个人信息设置");
        setLeftImageVisible(true);

    }

    @Override
    protected void initData() {


        // Registered before the first load so that a later connectivity change can retry a load
        // that fails now.
        registerNetReceiver();


        // Guarded because EventBus throws when a subscriber that is already registered registers
        // again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }


        // Must exist before loadPersonalInfo, which shows it immediately.
        loadingDialog = new LoadingDialog(this);

        // The username row shows the mobile number from the stored account, not from the server
        // response.
        usernameView.setText(customerAccount.getMobile());
        loadPersonalInfo();


        // Avatar is 25 dp square, center-cropped and circular, with the default head drawable
        // while loading and on failure.
        avatarOptions = new ImageOptions.Builder().setSize(DensityUtil.dip2px(25.0F), DensityUtil.dip2px(25.0F))
                .setCrop(true).setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.mipmap.default_head)
                .setFailureDrawableId(R.mipmap.default_head)
                .setCircular(true)
                .build();


    }

    /**
     * EventBus delivers onEventMainThread methods on the main thread, matched by parameter type.
     */
    public void onEventMainThread(FinishPageEvent event) {
        finish();
    }

    public void onEventMainThread(AccountDataChangedEvent event) {

        loadPersonalInfo();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);


        // Each branch sets its view before savePersonalInfo, which reads the views, so the new
        // value is part of the post.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            sexView.setText(data.getStringExtra("sex"));
            savePersonalInfo();
        }
        if (requestCode == 2 && resultCode == RESULT_OK) {
            ageView.setText(data.getStringExtra("age"));
            savePersonalInfo();
        }
        if (requestCode == 5 && resultCode == RESULT_OK) {
            nicknameView.setText(data.getStringExtra("nickname"));
            savePersonalInfo();

        }

        // Codes 3 and 4 come from the phone and identity rows. Their text is shown but is not among
        // the fields savePersonalInfo sends.
        if (requestCode == 3 && resultCode == RESULT_OK) {
            telephoneView.setText(data.getStringExtra("telephone"));
            L.e("telephone=%s", data.getStringExtra("telephone"));
            savePersonalInfo();
        }

        if (requestCode == 4 && resultCode == RESULT_OK) {
            identityView.setText(data.getStringExtra("identity"));
            savePersonalInfo();
        }

    }

    /**
     * The request handle replaces the inherited requestCallback on every call.
     */
    private void loadPersonalInfo() {

        loadingDialog.show();
        BaseNetParams params = new BaseNetParams("user/get");

        requestCallback = x.http().get(params, new NetCommonCallBack<PersonalBean>() {
            @Override
            public void onSuccess(PersonalBean result) {
                // firstLoad turns false after the first response, success or error; until then
                // NetReceiver cannot start a second load.
                if (firstLoad) {
                    firstLoad = false;
                }


                hasLoaded = true;
                loadingDialog.dismiss();
                personalBean = result;

                // Mapping: school goes to the sex row, department to age, addtime to telephone and
                // childrenCount to identity. savePersonalInfo sends the first two back under the
                // same names.
                sexView.setText(result.school);
                ageView.setText(result.department);
                telephoneView.setText(result.addtime);
                identityView.setText(result.childrenCount + "");
                // The avatar URL is the configured host URL followed by logourl.
                x.image().bind(avatarView, AccountAppProxy.getInstance().getAppConfig().getHostUrl() + result.logourl, avatarOptions);
                L.e("personallogo:%s", result.logourl);
                nicknameView.setText(result.nickname);

            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
                if (firstLoad) {
                    firstLoad = false;
                }
                loadingDialog.dismiss();
                ToastUtil.showMessage(getResources().getString(R.string.no_net));
            }
        });
    }

    /**
     * Uses the inherited loading helpers rather than loadingDialog. Only school, department and
     * nickname are posted, read from the current view text.
     */
    private void savePersonalInfo() {

        showLoadingDialog();
        BaseNetParams params = new BaseNetParams("user/set");
        params.addBodyParameter("school",
                sexView.getText().toString());
        params.addBodyParameter("department",
                ageView.getText().toString());
        params.addBodyParameter("nickname", nicknameView.getText().toString());
        requestCallback = x.http().post(params, new NetCommonCallBack<UserPersonalInfoResponse>() {
            @Override
            public void onSuccess(UserPersonalInfoResponse result) {
                hideLoading();

                // Status "0" counts as success; any other status shows the failure toast.
                if (result.status.equals("0")) {
                    ToastUtil.showMessage("修改成功");

                } else {
                    ToastUtil.showMessage("个人信息更新失败, 请检查网络");
                }


            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
                hideLoading();

                ToastUtil.showMessage("个人信息更新失败, 请检查网络");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        // Nulled after unregistering so that a later pass cannot unregister the same receiver
        // twice.
        if (netReceiver != null) {
            unregisterReceiver(netReceiver);
            netReceiver = null;
        }
        // Posted after unregistering, so this activity does not receive its own event and reload
        // while it is being destroyed; other subscribers still receive it.
        EventBus.getDefault().post(new AccountDataChangedEvent(null));
    }

    private void registerNetReceiver() {
        netReceiver = new NetReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(connectivityAction);
        registerReceiver(netReceiver, filter);
    }

    private class NetReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Retries only when the first attempt is done, none has succeeded and the network is
            // now connected. For example, the first load fails offline, then a connection comes up
            // and the profile loads.
            if (action.equals(connectivityAction)) {
                if (!hasLoaded && !firstLoad) {
                    if (AppContext.getInstance().getNetworkManager().isConnected(context)) {
                        loadPersonalInfo();

                    }
                }
            }
        }
    }


    private NetReceiver netReceiver;
    private LoadingDialog loadingDialog;

    /**
     * Resolved from the account manager when the activity is constructed; initData reads its
     * mobile number.
     */
    CustomerAccount customerAccount = AccountAppProxy.getInstance().lazyAccountManager().getCustomerAccount();
    /**
     * Replaced by the result of each successful load.
     */
    private PersonalBean personalBean = new PersonalBean();
    private String connectivityAction = "android.net.conn.CONNECTIVITY_CHANGE";
    private boolean hasLoaded = false;
    private boolean firstLoad = true;
}
