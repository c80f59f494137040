/*
 * Shows the price of the order passed in the "paydata" extra and starts a payment through
 * PayHelper when one of two rows is tapped. initData reads the extras before showPrice, because
 * the price comes from payOrder.
 */
package com.elvozo.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvozo.R;
import com.elvozo.app.AccountAppProxy;
import com.elvozo.config.AppConfig;
import com.elvozo.network.response.PayOrderResponse;
import com.elvozo.utils.PayHelper;
import com.elvozo.utils.StatusBarUtil;

import org.xutils.view.annotation.ViewInject;

public class PayActivity extends BaseActivity {


    @ViewInject(R.id.order_price)
    TextView priceView;
    @ViewInject(R.id.ali_pay)
    RelativeLayout aliPayLayout;
    @ViewInject(R.id.wx_pay)
    RelativeLayout wxPayLayout;
    private PayOrderResponse payOrder;
    private String classPackageDesc;
    private PayHelper payHelper;

    @Override
    protected int initTitleBar() {
        return R.layout.activity_pay;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusBar(PayActivity.this);
        setLeftImageVisible(true);
        setMiddleTitle("支付");
    }

    @Override
    protected void initData() {
        readIntentExtras();
        payHelper = new PayHelper(PayActivity.this);

        showPrice();
        bindClickListeners();
    }

    /**
     * The ali_pay row passes state 1 to startPay, and the wx_pay row passes 0.
     */
    private void bindClickListeners() {
        aliPayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPay(1, v);
            }
        });
        wxPayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPay(0, v);
            }
        });
    }

    /**
     * A user who is not logged in is sent to the login screen and nothing is paid. Otherwise
     * PayHelper gets the state, a fixed 0, the nested order id, the tapped view and the package
     * description extra.
     */
    private void startPay(int state, View v) {
        if (!AccountAppProxy.getInstance().lazyAccountManager().isAccountLogin()) {
            AppConfig.jumper.gotoLogin(-1, false).startActivity(PayActivity.this);
            return;
        }
        if (payOrder != null) {
            payHelper.pay(state, 0, payOrder.order.orderId,v,classPackageDesc);
        }
    }

    private void showPrice() {
        // Shows the RMB string followed by price times count, so a price of 30 with a count of 2
        // shows 60 after it.
        priceView.setText(getString(R.string.RMB) + payOrder.order.price * payOrder.order.count);
    }

    private void readIntentExtras() {
        // With no intent, payOrder and classPackageDesc stay null.
        if (getIntent() == null) {
            return;
        }
        if (getIntent() != null) {
            payOrder = (PayOrderResponse) getIntent().getSerializableExtra("paydata");
            classPackageDesc = getIntent().getStringExtra("class_package_desc");
        }
    }

}
