/*
 * Shows the logged-in user's profile page. loadMineInfo fetches "user/my" with the account token;
 * success renders income, cashed amount, child count, login name, inviter and avatar, copies the
 * counters into fields and stores the login name as the account's mobile. Data reloads on
 * AccountDataChangedEvent, on a connectivity change once the first load has returned, and every
 * five minutes after a failed load until one succeeds. Other EventBus events adjust the counters
 * locally. The withdrawal dialog listeners set accountType and call submitCash, which validates
 * input before posting to "cashed/cash".
 */
package com.elvozo.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvozo.R;
import com.elvozo.app.AccountAppProxy;
import com.elvozo.app.AppContext;
import com.elvozo.event.CollectionChangedEvent;
import com.elvozo.event.FollowChangedEvent;
import com.elvozo.event.LearnRecordChangedEvent;
import com.elvozo.event.AccountDataChangedEvent;
import com.elvozo.been.MineBean;
import com.elvozo.modle.CustomerAccount;
import com.elvozo.network.BaseNetParams;
import com.elvozo.network.NetCommonCallBack;
import com.elvozo.utils.StringUtils;
import com.elvozo.widget.CustomDialog;
import com.qian.re.android_base.ToastUtil;
import com.qian.re.android_base.log.L;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MineActivity extends BaseActivity {

    @ViewInject(R.id.mine_activity_avatar)
    private ImageView avatarView;

    @ViewInject(R.id.mine_activity_account_number)
    private TextView accountNumberView;

    @ViewInject(R.id.mine_activity_mycollection)
    private TextView collectionCountView;

    @ViewInject(R.id.mine_activity_mycollection)
    private TextView incomeView;

    @ViewInject(R.id.mine_activity_myteacher)
    private TextView cashedView;

    @ViewInject(R.id.mine_activity_record)
    private TextView studentCountView;

    @ViewInject(R.id.mine_activity_manage_account)
    private TextView manageAccountView;

    @ViewInject(R.id.mine_activity_invite)
    private TextView inviteView;

    /**
     * Local copies of the last loaded values; events change them by one and each successful load
     * overwrites them. income is in cents, as showMineInfo divides it by 100.
     */
    private int income;
    private int studentCount;
    private int cashed;

    private ImageOptions imageOptions;

    private MineBean mineBean;

    private EditText accountInput;
    private EditText amountInput;
    /**
     * Read once when the activity object is built. It is never null: an empty account storage
     * yields a new default account.
     */
    CustomerAccount customerAccount = AccountAppProxy.getInstance().lazyAccountManager().getAccount();

    private NetReceiver netReceiver;
    private ArrayList<AccountDataChangedEvent> itemList = new ArrayList<AccountDataChangedEvent>();

    private String connectivityAction = "android.net.conn.CONNECTIVITY_CHANGE";
    /**
     * True until the first load returns, success or error; NetReceiver ignores connectivity
     * broadcasts until then, so a broadcast arriving while the first request is in flight starts
     * no second one.
     */
    private boolean firstLoad = true;
    public static String defaultCode = "1";

    /**
     * 1 or 2, set by MineCashTypeListener; submitCash sends it as accountType and maps 1 to
     * accountName "weixin" and any other value to "zhifubao".
     */
    int accountType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int initTitleBar() {
        return R.layout.activity_mine;
    }

    @Override
    protected void initView() {
        hideTitleBar();
    }

    @Override
    protected void initData() {

        // The receiver is registered before the first load; firstLoad keeps it from reacting until
        // that load returns.
        registerNetReceiver();

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Options must exist before any load result reaches showMineInfo, which binds the avatar
        // with them.
        buildImageOptions();
        loadMineInfo();
        // Shows the stored mobile at once; a successful load later replaces it with the server's
        // login name.
        if (customerAccount != null) {
            if (!StringUtils.isNullOrEmpty(customerAccount.getMobile())) {
                accountNumberView.setText(customerAccount.getMobile());
            }

            final Drawable drawable = getResources().getDrawable(R.mipmap.personal_next);
            manageAccountView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        }
    }

    /**
     * Any message re-arms the five-minute timer through scheduleRefresh; the timer's own runnable
     * sends one, which makes the retry repeat.
     */
    Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            scheduleRefresh();
        }
    };

    private void registerNetReceiver() {
        netReceiver = new NetReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(connectivityAction);
        this.registerReceiver(netReceiver, filter);
    }

    /**
     * Circular avatar with a 5 dp radius, cropped to fill, with the same placeholder while loading
     * and on failure.
     */
    private void buildImageOptions() {
        imageOptions = new ImageOptions.Builder()
                .setRadius(DensityUtil.dip2px(5))
                .setCrop(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.mipmap.student_mine_head)
                .setFailureDrawableId(R.mipmap.student_mine_head)
                .setCircular(true)
                .build();
    }

    /**
     * Routes each listed view to its screen; the record and shop entries pass the stored account's
     * user id.
     */
    @Event({R.id.mine_activity_order, R.id.mine_activity_set, R.id.mine_activity_avatar,
            R.id.mine_activity_record_layout, R.id.ll_account_manager_container, R.id.mine_activity_shop,
            R.id.mine_activity_collection,R.id.mine_activity_myteacher_layout, R.id.mine_activity_sweep, R.id.mine_activity_message,R.id.mine_activity_apply_teacher, R.id.mine_activity_apply_body})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.mine_activity_order:
                jumper.gotoOrderListActivity().startActivity(this);
                break;
            case R.id.mine_activity_set:
                jumper.gotoSet().startActivity(this);
                break;
            case R.id.mine_activity_avatar:
                jumper.gotoHeadSetting().startActivity(this);
                break;
            case R.id.ll_account_manager_container:
                jumper.gotoSetPersonal().startActivity(this);
                break;
            case R.id.mine_activity_collection:
                jumper.gotoAllIncomeActivity().startActivity(this);
                break;
            case R.id.mine_activity_myteacher_layout: {
                jumper.gotoCachedActivity().startActivity(this);
            }
            break;
            case R.id.mine_activity_record_layout: {
                jumper.gotoShopDetailChildActivity(customerAccount.getmUserId(),"number",true).startActivity(this);
            }
            break;
            case R.id.mine_activity_shop:
                jumper.gotoMyShopActivity(customerAccount.getmUserId(), true).startActivity(this);
                break;
            case R.id.mine_activity_message:
                jumper.gotoMyMessage().startActivity(this);
                break;
            case R.id.mine_activity_sweep:
                jumper.gotoSweepActivity().startActivity(this);
                break;
            case R.id.mine_activity_apply_teacher:
                // Enabled only when income, in cents, is more than the cashed yuan. Both values
                // are passed on as strings.
                if (income / 100 > cashed) {
                    // income goes through in cents as a string, e.g. 50000 becomes "50000";
                    // integer division means 30099 cents counts as 300, which does not exceed a
                    // cashed 300.
                    jumper.gotoCashActivity(income + "", cashed + "").startActivity(this);
                } else {
                    ToastUtil.showMessage("提现金额不足");
                }
                break;
            case R.id.mine_activity_apply_body:
                jumper.gotoApplyTeacher(getString(R.string.mine_apply_body)).startActivity(this);
                break;
            default:
                break;
        }
    }

    /**
     * Formats income from cents with two decimals, e.g. 12345 gives "123.45"; cashed and child
     * count show as whole numbers. A null parent shows the default inviter label, and the avatar
     * URL is the configured host URL followed by logourl.
     */
    private void showMineInfo(MineBean mineBean) {
        this.mineBean = mineBean;
        incomeView.setText(String.format("%.2f", (double) mineBean.income / 100).toString());
        cashedView.setText("" + mineBean.cashed);
        studentCountView.setText("" + mineBean.childrenCount);
        accountNumberView.setText(mineBean.loginname);
        inviteView.setText(mineBean.parent == null ? "邀请人: 示例平台" : "邀请人: " + mineBean.parent);
        x.image().bind(avatarView, AccountAppProxy.getInstance().getAppConfig().getHostUrl() + mineBean.logourl, imageOptions);
        L.e("minelogo: %s", AccountAppProxy.getInstance().getAppConfig().getHostUrl() + mineBean.logourl);

    }

    @Override
    protected void onDestroy() {
        // Events, the pending five-minute reload and connectivity broadcasts are all stopped here,
        // so none of them starts a new load after the activity is gone.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        refreshHandler.removeCallbacksAndMessages(null);
        if (netReceiver != null) {
            this.unregisterReceiver(netReceiver);
            this.netReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * Moves income by one, never below zero, and writes it into collectionCountView; the next
     * successful load replaces it with the server value.
     */
    public void onEventMainThread(CollectionChangedEvent holder) {
        if (holder.collected) {
            income++;
        } else if (income > 0) {
            income--;
        }
        collectionCountView.setText("" + income);
    }

    /**
     * Same pattern for cashed: up on follow, down on unfollow while above zero.
     */
    public void onEventMainThread(FollowChangedEvent holder) {
        if (holder.followed) {
            cashed++;
        } else if (cashed > 0) {
            cashed--;
        }
        cashedView.setText("" + cashed);
    }

    public void onEventMainThread(AccountDataChangedEvent holder) {
        loadMineInfo();

    }

    /**
     * Value 1 adds one student, 2 resets to zero, any other value keeps the count but still
     * redraws it.
     */
    public void onEventMainThread(LearnRecordChangedEvent holder) {
        switch (holder.getValue()) {
            case 1:
                studentCount++;
                break;
            case 2:
                studentCount = 0;
                break;
            default:
                break;
        }
        studentCountView.setText("" + studentCount);
    }


    /**
     * The token comes from AppContext's account manager on each call, not from the customerAccount
     * field.
     */
    private void loadMineInfo() {
        BaseNetParams params = new BaseNetParams("user/my");
        params.addBodyParameter("token", AppContext.getInstance().getAccountManager().getAccount().getToken());
        x.http().get(params, new NetCommonCallBack<MineBean>() {

            @Override
            public void onSuccess(MineBean bean) {
                if (firstLoad) {
                    firstLoad = false;
                }
                // A success cancels any pending retry, ending the five-minute cycle an error
                // started.
                refreshHandler.removeCallbacksAndMessages(null);
                showMineInfo(bean);
                // The counters are replaced after drawing, so later events count from the server's
                // numbers.
                income = bean.income;
                cashed = bean.cashed;
                studentCount = bean.childrenCount;
                // Stores the login name as the account's mobile, which initData shows before
                // loading next time.
                customerAccount.setMobile(bean.loginname);
                AccountAppProxy.getInstance().lazyAccountManager().saveAccount(customerAccount);
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
                scheduleRefresh();
                if (firstLoad) {
                    firstLoad = false;
                }
            }
        });
    }

    /**
     * Clears pending work, then posts a load 300000 ms (5 × 60 × 1000) later. Traced: an error at
     * 0 min loads at 5 min; the runnable's message calls scheduleRefresh again, so another load
     * follows at 10 min, and so on until a success clears the handler.
     */
    private void scheduleRefresh() {
        refreshHandler.removeCallbacksAndMessages(null);
        refreshHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadMineInfo();
                refreshHandler.sendEmptyMessage(0);
            }
        }, 1000 * 60 * 5);
    }

    /**
     * Checks in order: account text, amount text, amount not above income minus cashed, amount a
     * multiple of 300. With income 1000 and cashed 200, "600" passes (600 ≤ 800, 600 % 300 = 0),
     * "450" gets the multiple-of-300 toast and "900" the balance toast.
     */
    void submitCash(CustomDialog dialog) {
        String account = accountInput.getText().toString();
        String value = amountInput.getText().toString();
        if (StringUtils.isNullOrEmpty(account)) {
            ToastUtil.showMessage("提现账号不能为空");
        } else if(StringUtils.isNullOrEmpty(value)){
            ToastUtil.showMessage("提现金额不能为空");
        }else if (Long.valueOf(value) > (income - cashed)) {
            ToastUtil.showMessage("余额不足");
        } else if(Long.valueOf(value) % 300 != 0){
            ToastUtil.showMessage("提现金额必须是300的整数倍");
        } else {
            // The dialog closes and loading shows only after validation passes; both callbacks
            // hide loading.
            dialog.cancel();
            showLoadingDialog();
            BaseNetParams netParams = new BaseNetParams("cashed/cash");
            netParams.addBodyParameter("token", AppContext.getInstance().getAccountManager().getAccount().getToken());
            netParams.addBodyParameter("value", value);
            netParams.addBodyParameter("accountType", "" + accountType);
            netParams.addBodyParameter("accountName", accountType ==1 ? "weixin":"zhifubao");
            x.http().post(netParams, new NetCommonCallBack<String>() {
                @Override
                public void onSuccess(String s) {
                    hideLoading();
                    try {
                        JSONObject object = new JSONObject(s);
                        // Success only when "status" is the string "0"; any other status, and a
                        // body that fails to parse, show the no_net message.
                        if (object.opt("status").equals("0")) {
                            ToastUtil.showMessage("申请提现成功, 1-3个工作日内到账");
                        } else {
                            ToastUtil.showMessage(getString(R.string.no_net));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil.showMessage(getString(R.string.no_net));
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    hideLoading();
                    ToastUtil.showMessage(getString(R.string.no_net));
                }
            });

        }
    }

    /**
     * On a connectivity change after the first load, drops any pending reload and loads at once if
     * connected; while disconnected the five-minute cycle stays stopped until the next change.
     */
    private class NetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 收到action为connectionChange的广播
            if (intent.getAction().equals(connectivityAction) && !firstLoad) {
                refreshHandler.removeCallbacksAndMessages(null);
                if (AppContext.getInstance().getNetworkManager().isConnected(context)) {
                    loadMineInfo();
                }
            }
        }
    }

}
