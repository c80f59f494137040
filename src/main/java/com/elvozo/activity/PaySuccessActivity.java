/*
 * Offers two ways out after payment, continuing to buy or viewing the purchase record, and each
 * one closes this screen. The "is_order_lst" extra is read in initData before the listeners are
 * set. It decides whether continuing opens a goods screen or only closes.
 */
package com.elvozo.activity;

import android.view.View;
import android.widget.Button;

import com.elvozo.R;
import com.elvozo.config.AppConfig;
import com.elvozo.utils.StatusBarUtil;

import org.xutils.view.annotation.ViewInject;

public class PaySuccessActivity extends BaseActivity {
    @ViewInject(R.id.btn_contunie_buy)
    private Button continueBuyButton;
    @ViewInject(R.id.btn_buy_record)
    private Button buyRecordButton;
    private boolean fromOrderList;

    @Override
    protected int initTitleBar() {
        return R.layout.activity_pay_success;
    }


    @Override
    protected void initView() {
        StatusBarUtil.setStatusBar(PaySuccessActivity.this);
        setMiddleTitle("支付成功");
        setLeftImageVisible(true);
    }

    @Override
    protected void initData() {
        readIntentExtras();
        continueBuyButton.setOnClickListener(new View.OnClickListener() {
                                               @Override
                                               public void onClick(View v) {
                                                   // Passes entry 4 of home_class_names and entry 4 of
                                                   // home_class_datas to gotoGoodsActivity. Both arrays
                                                   // need at least five items, or an
                                                   // ArrayIndexOutOfBoundsException is thrown.
                                                   if(fromOrderList) {
                                                       AppConfig.jumper.gotoGoodsActivity(getResources().getStringArray(R.array.home_class_names)[4], getResources().getStringArray(R.array.home_class_datas)[4]).startActivity(PaySuccessActivity.this);
                                                   }
                                                   finish();
                                               }
                                           }
        );
        buyRecordButton.setOnClickListener(new View.OnClickListener() {
                                               @Override
                                               public void onClick(View v) {
                                                   // Finishing after opening the order list means going
                                                   // back from the list does not return here.
                                                   AppConfig.jumper.gotoOrderListActivity().startActivity(PaySuccessActivity.this);
                                                   finish();
                                               }
                                           }
        );
    }

    private void readIntentExtras() {
        if(getIntent() == null){
            return;
        }
        // When the extra is absent it defaults to false, so continuing only closes the screen.
        fromOrderList = getIntent().getBooleanExtra("is_order_lst", false);
    }
}
