/*
 * Shows the course from an existing order and pays it with the chosen method. initTitleBar reads
 * the order, the goods bean and the description from the Intent, before initData connects the
 * radio group to payWay, creates the PayHelper and fills in the course name, price and image from
 * payOrder. Submitting needs a logged-in account and a non-null payOrder before PayHelper.pay
 * receives the method and the order id. Going back shows a toast unless PayHelper reports the
 * order as created or the description is "wait".
 */
package com.elvozo.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elvozo.R;
import com.elvozo.app.AccountApplication;
import com.elvozo.app.AccountAppProxy;
import com.elvozo.been.HomeBean;
import com.elvozo.network.response.PayOrderResponse;
import com.elvozo.utils.StatusBarUtil;
import com.elvozo.utils.PayHelper;
import com.elvozo.utils.AppInfoUtils;
import com.qian.re.android_base.ToastUtil;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

//选择支付方式
public class SelectPayWayActivity extends BaseActivity {

    //课程名
    @ViewInject(R.id.pay_course_name)
    TextView courseName;

    //课程价格
    @ViewInject(R.id.pay_course_price)
    TextView coursePrice;

    //课程图片
    @ViewInject(R.id.pay_course_pic)
    ImageView coursePic;

    @ViewInject(R.id.pay_way_radioGroup)
    RadioGroup payWayGroup;

    @ViewInject(R.id.pay_commit)
    TextView payButton;

    /**
     * Callers must pass this as "paydata", because bindCourse reads its goods info and image.
     */
    public PayOrderResponse payOrder;
    public HomeBean.RemenBean goodsBean;

    // 支付类
    private PayHelper payHelper;

    //支付方式 0微信，1支付宝
    private int payWay = 0;

    /**
     * Passed on to PayHelper.pay, and compared with "wait" in onBackPressed.
     */
    private String payDesc;


    /**
     * 支付成功
     */
    public class PaySuccess {
    }

    @Event({R.id.pay_commit})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.pay_commit:
                if (payWay < 0) {
                    ToastUtil.showMessage("请选择支付方式");
                } else {

                    // A logged-out user is sent to login, and the method returns without paying.
                    if (!AccountAppProxy.getInstance().lazyAccountManager().isAccountLogin()) {
                        jumper.gotoLogin(-1, false).startActivity(this);
                        return;
                    }
                    if (payOrder != null) {
                        // The button is handed to PayHelper together with the method, the order id
                        // from payOrder.order and the description.
                        payHelper.pay(payWay, 0, payOrder.order.orderId, payButton, payDesc);
                    }

                }
                break;
        }
    }


    @Override
    protected int initTitleBar() {
        StatusBarUtil.setStatusBar(this);
        // Intent extras are read here, before initData, because bindCourse needs payOrder.
        parseIntent();
        return R.layout.activity_select_pay_way;
    }

    private void parseIntent() {
        if (getIntent() != null) {
            payOrder = (PayOrderResponse) getIntent().getSerializableExtra("paydata");
            goodsBean = (HomeBean.RemenBean) getIntent().getSerializableExtra("goods_detail_bean");
            payDesc = getIntent().getStringExtra("class_package_desc");
        }
    }

    @Override
    protected void initView() {
        setMiddleTitle("支付方式");
        setLeftImageVisible(true);
        setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void initData() {
        // PayHelper is created here, and onBackPressed reads its orderCreated flag.
        setPayWayListener();

        payHelper = new PayHelper(this);

        bindCourse();
    }

    /**
     * 设置支付方式列表
     *
     */
    private void setPayWayListener() {
        payWayGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only the two radio buttons change payWay; until one is checked, the default of 0
                // stays in place.
                switch (checkedId) {
                    case R.id.wchat_pay_radioBtn:
                        payWay = 0;  //0微信
                        break;
                    case R.id.ali_pay_radioBtn:
                        payWay = 1;  //1支付宝
                        break;
                }
            }
        });

    }

    /**
     * 设置支付界面的课程
     *
     */
    private void bindCourse() {
        // 课程名
        String course = String.format(context.getString(R.string.pay_course), payOrder.getGoodsinfo().getSubject());
        // The styled span runs from the first space in the formatted name to its end; with no
        // space, indexOf returns -1.
        courseName.setText(AppInfoUtils.buildStyledText(course, course.indexOf(" "), course.length(), context.getResources().getColor(R.color.color_text_333333), 14, false));
        // 课程价格
        String coursePr = String.format(context.getString(R.string.pay_course_price), payOrder.getGoodsinfo().getPrice());
        // The price uses the same first-space span rule as the name, with a different colour.
        coursePrice.setText(AppInfoUtils.buildStyledText(coursePr, coursePr.indexOf(" "), coursePr.length(), context.getResources().getColor(R.color.color_fb7e23), 14, false));
        //课程图片
        x.image().bind(coursePic, payOrder.getImage(), AccountApplication.getInstance().getImageOptions());
    }


    // 点击返回键
    @Override
    public void onBackPressed() {
        // The toast appears only when PayHelper has not set orderCreated and payDesc is not
        // "wait". The back navigation happens in both cases, and the title's back arrow also goes
        // through here.
        if (payHelper.orderCreated == false && !"wait".equals(payDesc)) {
            //提示订单保存
            ToastUtil.showMessage(getResources().getString(R.string.pay_orderid_created));
        }
        super.onBackPressed();
    }

}
