/*
 * Shows a receipt after payment: the course name, price and image from the "goods_detail_bean"
 * extra, today's date, the pay way from "pay_type" and the order id from "paydata". The goto_learn
 * button posts an event on the default EventBus and then closes the screen. initData reads the
 * extras first, because bindOrderInfo renders only from those fields.
 */
package com.elvozo.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvozo.R;
import com.elvozo.app.AccountApplication;
import com.elvozo.event.ShowHomeTabEvent;
import com.elvozo.been.HomeBean;
import com.elvozo.network.response.PayOrderResponse;
import com.elvozo.utils.AppInfoUtils;
import com.elvozo.utils.StatusBarUtil;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PayResultActivity extends BaseActivity {
    public class PaySuccess {

    }

    @ViewInject(R.id.pay_course_name)
    TextView courseNameView;
    @ViewInject(R.id.pay_course_price)
    TextView coursePriceView;
    @ViewInject(R.id.pay_course_trade_time)
    TextView tradeTimeView;
    @ViewInject(R.id.pay_course_trade_way)
    TextView tradeWayView;
    @ViewInject(R.id.pay_course_trade_id)
    TextView tradeIdView;
    @ViewInject(R.id.goto_learn)
    TextView gotoLearnView;
    @ViewInject(R.id.pay_course_pic)
    ImageView coursePicView;

    private PayOrderResponse payOrder;
    private int payType;
    private String enterType;
    private HomeBean.RemenBean goodsBean;

    @Event({R.id.goto_learn})
    private void Click(View view) {
        // Posts a ShowHomeTabEvent on the default EventBus before closing.
        postPaySuccessEvent();
        finish();
    }

    /**
     * Any subscriber registered for ShowHomeTabEvent on the default bus receives it. The event is
     * created with no data.
     */
    private void postPaySuccessEvent() {
        EventBus.getDefault().post(new ShowHomeTabEvent());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected int initTitleBar() {
        StatusBarUtil.setStatusBar(PayResultActivity.this);
        return R.layout.activity_pay_result;
    }

    @Override
    protected void initView() {
        setLeftImageVisible(true);
        setMiddleTitle("支付成功");
        setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initData() {
        readIntentExtras();
        bindOrderInfo();
    }

    private void readIntentExtras() {
        // Missing or empty extras leave payOrder and goodsBean null, payType 0 and enterType null.
        // enterType falls back to "" only when the bundle exists but lacks that key.
        if (getIntent().getExtras() == null || getIntent().getExtras().size() <= 0) {
            return;
        }
        payOrder = (PayOrderResponse) getIntent().getSerializableExtra("paydata");
        payType = getIntent().getIntExtra("pay_type", 0);
        enterType = getIntent().getExtras().getString("enter_type", "");
        goodsBean = (HomeBean.RemenBean) getIntent().getExtras().getSerializable("goods_detail_bean");
    }

    private void bindOrderInfo() {

        // The styling runs from the first space in the formatted text to its end. For text like
        // "Course: Maths", only " Maths" gets color_text_333333 at size 14.
        String couseName = String.format(context.getString(R.string.pay_course), goodsBean.title);
        courseNameView.setText(AppInfoUtils.buildStyledText(couseName, couseName.indexOf(" "), couseName.length(), context.getResources().getColor(R.color.color_text_333333), 14, false));

        String couseDesc = String.format(context.getString(R.string.pay_money), goodsBean.price);
        coursePriceView.setText(AppInfoUtils.buildStyledText(couseDesc, couseDesc.indexOf(" "), couseDesc.length(), context.getResources().getColor(R.color.color_fb7e23), 14, false));

        gotoLearnView.setText(R.string.goto_learn);
        x.image().bind(coursePicView, goodsBean.image, AccountApplication.getInstance().getImageOptions());
        // The two-digit "yy" year gets "20" put in front, which gives the right four-digit year
        // only from 2000 to 2099.
        Date curDate = new Date(System.currentTimeMillis());
        SimpleDateFormat DateFor = new SimpleDateFormat("yy-MM-dd");
        String tradeTime = DateFor.format(curDate);
        tradeTimeView.setText("20" + tradeTime);
        // A pay_type of 1 shows the ali_pay text. Any other value, including the default 0, shows
        // the wchat_pay text.
        tradeWayView.setText(payType == 1 ? getResources().getString(R.string.ali_pay) : getResources().getString(R.string.wchat_pay));
        // The id is read from the top level of payOrder, not from its nested order object.
        tradeIdView.setText(payOrder.orderId);
    }
}
