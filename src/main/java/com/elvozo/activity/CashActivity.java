/*
 * Runs the withdrawal screen: it reads total income and already-withdrawn amounts from the
 * launching Intent, works out the balance and the largest withdrawable amount, and lets the user
 * pick a payout channel, an amount and an account name. Amounts move in steps of 300, either
 * through the minus and plus controls or from a picker screen whose result arrives in
 * onActivityResult. Submitting first re-fetches the account through "user/my" to check the balance
 * still covers the amount, and only then posts the request to "cashed/cash". The loading dialog
 * opened in submitCash stays up across both requests and is hidden by whichever callback ends the
 * chain.
 */
package com.elvozo.activity;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elvozo.R;
import com.elvozo.app.AppContext;
import com.elvozo.event.AccountDataChangedEvent;
import com.elvozo.been.MineBean;
import com.elvozo.network.BaseNetParams;
import com.elvozo.network.NetCommonCallBack;
import com.elvozo.utils.StatusBarUtil;
import com.elvozo.utils.StringUtils;
import com.qian.re.android_base.ToastUtil;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CashActivity extends BaseActivity {

    @ViewInject(R.id.pay_way_radioGroup)
    private RadioGroup payWayGroup;
    @ViewInject(R.id.name)
    private EditText accountInput;
    @ViewInject(R.id.tv_cash_count)
    private TextView cashCountView;
    @ViewInject(R.id.tv_account_balance)
    private TextView balanceView;
    @ViewInject(R.id.tv_cashable)
    private TextView cashableView;
    @ViewInject(R.id.tv_cash_number)
    private TextView cashNumberView;
    @ViewInject(R.id.tv_cash_wx)
    private TextView wxView;
    @ViewInject(R.id.tv_cash_ali)
    private TextView aliView;

    /**
     * Total income in hundredths, divided by 100 before it is compared with hasCashed, which is in
     * whole yuan.
     */
    private int allIncome;
    private int hasCashed;
    /**
     * Balance in yuan, with two decimals kept for display only.
     */
    private double balance;

    private int payWay = 1; //1为微信,2为支付宝
    private int maxCashable; //最大可提现金额

    @Event(value = {R.id.tv_cash_wx, R.id.tv_cash_ali, R.id.rl_less, R.id.rl_plus, R.id.submit, R.id.tv_cash_count})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.tv_cash_wx:
                if (payWay != 1) {
                    payWay = 1;
                    wxView.setBackgroundDrawable(getResources().getDrawable(R.drawable.cash_switch_wx_bg));
                    wxView.setTextColor(getResources().getColor(R.color.white));
                    aliView.setBackgroundColor(0);
                    aliView.setTextColor(getResources().getColor(R.color.color_f97e33));
                    accountInput.setHint(getString(R.string.cash_wx));
                    accountInput.setText("");
                }
                break;
            case R.id.tv_cash_ali:
                if (payWay != 2) {
                    payWay = 2;
                    aliView.setBackgroundDrawable(getResources().getDrawable(R.drawable.cash_switch_ali_bg));
                    aliView.setTextColor(getResources().getColor(R.color.white));
                    wxView.setBackgroundColor(0);
                    wxView.setTextColor(getResources().getColor(R.color.color_f97e33));
                    accountInput.setHint(getString(R.string.cash_ali));
                    accountInput.setText("");
                }
                break;
            case R.id.rl_less:
                // Decrements by 300 unless the shown value is already 0 or less, e.g. "600"
                // becomes "300" and "0" stays "0"; Integer.valueOf throws if the text is not a
                // number.
                int less = Integer.valueOf(cashNumberView.getText().toString());
                cashNumberView.setText(less <= 0 ? "0" : ((less -= 300) + ""));
                break;
            case R.id.rl_plus:
                // Increments by 300 until the value reaches maxCashable, e.g. with a maximum of
                // 600, "300" becomes "600" and "600" stays "600".
                int plus = Integer.valueOf(cashNumberView.getText().toString());
                cashNumberView.setText(plus >= maxCashable ? (maxCashable + "") : ((plus += 300) + ""));
                break;
            case R.id.submit:
                submitCash();
                break;
            case R.id.tv_cash_count:
                // The list of amounts works in yuan: income is in hundredths, cashed in yuan.
                jumper.gotoSelectCashCountActivity(allIncome / 100 + "", hasCashed + "").startActivityForResult(this, 500);
                break;
        }
    }

    @Override
    protected int initTitleBar() {

        // Returns the layout resource for this screen, which the base class uses.
        return R.layout.activity_cash;
    }

    @Override
    protected void initView() {

        StatusBarUtil.setStatusBar(this);
        setLeftImageVisible(true);
        setMiddleTitle("申请提现");
    }

    @Override
    protected void initData() {
        // Must run before refreshViews, because the balance and maximum it computes are what
        // refreshViews shows.
        loadIntentData();
        refreshViews();

        // A second way to set payWay: checking a radio button sets it as well, besides the two
        // clickable labels in click.
        payWayGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.wchat_cash_radioBtn:
                        payWay = 1;
                        break;
                    case R.id.ali_cash_radioBtn:
                        payWay = 2;
                        break;
                }
            }
        });
    }

    private void refreshViews() {
        balanceView.setText(getString(R.string.RMB) + String.format("%.2f", balance).toString());
        cashableView.setText("可提现金额 " + maxCashable + " 元");
    }

    private void loadIntentData() {
        // With no Intent, every amount stays at zero, so the maximum withdrawable is 0.
        if (getIntent() == null) return;

        // Both extras must be numeric strings; a missing or non-numeric extra makes
        // Integer.valueOf throw.
        allIncome = Integer.valueOf(getIntent().getStringExtra("all_income"));
        hasCashed = Integer.valueOf(getIntent().getStringExtra("has_cashed"));

        balance = allIncome / 100.00 - hasCashed;

        // Rounds the balance down to a multiple of 300, e.g. income 123456 and cashed 500 give
        // balance 734.56, (int) 734, 734 % 300 = 134, so maxCashable = 600.
        maxCashable = (int) balance - ((int) balance) % 300;
    }

    /**
     * 提交提现申请
     */
    private void submitCash() {
        final String accountName = accountInput.getText().toString();
        final String value = cashNumberView.getText().toString();

        // Checks the account name first, then a non-empty amount other than "0"; only when both
        // pass is a request sent.
        if (!StringUtils.isNullOrEmpty(accountName)) {
            if (!StringUtils.isNullOrEmpty(value) && !"0".equals(value)) {
                showLoadingDialog();
                BaseNetParams params = new BaseNetParams("user/my");
                params.addBodyParameter("token", AppContext.getInstance().getAccountManager().getAccount().getToken());
                x.http().get(params, new NetCommonCallBack<MineBean>() {
                    @Override
                    public void onSuccess(MineBean bean) {
                        // Recomputes the balance from fresh server data in whole yuan using
                        // integer division, e.g. income 73499 and cashed 100 give 734 - 100 = 634;
                        // the request goes on only if this is at least the chosen amount.
                        int bal = bean.income / 100 - bean.cashed;
                        if (bal < Integer.valueOf(value)) {
                            ToastUtil.showMessage("提现金额不足");
                            hideLoading();
                        } else {
                            requestCash(accountName, value);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable, boolean b) {
                        super.onError(throwable, b);
                        hideLoading();
                        ToastUtil.showMessage(getString(R.string.no_net));
                    }
                });
            } else {
                ToastUtil.showMessage("请先选择提现金额");
            }
        } else {
            ToastUtil.showMessage("提现账号不能为空");
        }
    }

    private void requestCash(String accountName, String value) {
        // Sends the chosen amount as text, the current payWay as accountType, and the typed
        // account name.
        BaseNetParams params = new BaseNetParams("cashed/cash");
        params.addBodyParameter("value", value);
        params.addBodyParameter("accountType", payWay + "");
        params.addBodyParameter("accountName", accountName);

        x.http().post(params, new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                hideLoading();
                try {
                    JSONObject jsobjson = new JSONObject(result);
                    // Success requires the status field to equal the string "0"; any other status
                    // or unparsable JSON shows the network-error message and keeps the screen
                    // open.
                    if (jsobjson.opt("status").equals("0")) {
                        ToastUtil.showMessage("申请提现成功, 1-3个工作日内到账");
                        finish();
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

    /**
     * 触摸任意位置隐藏键盘
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While a view has focus, a touch hides the soft keyboard and returns the hide result
        // instead of passing the event to the superclass.
        return getCurrentFocus() != null ? ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0) : super.onTouchEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 500 matches the picker started from the amount view; its "cashCount" extra
        // replaces the shown amount.
        if (requestCode == 500 && resultCode == RESULT_OK) {
            cashNumberView.setText(data.getStringExtra("cashCount"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posts an AccountDataChangedEvent holding null on every destroy, whether or not a request was sent.
        EventBus.getDefault().post(new AccountDataChangedEvent(null));
    }
}
