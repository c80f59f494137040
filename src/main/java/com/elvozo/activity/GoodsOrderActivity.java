/*
 * Confirms and submits a goods order, or shows an existing one, depending on the is_order_lst
 * extra. In create mode, the chosen single items or the chosen package are copied into orderItems.
 * Their prices are summed into totalPrice, and needAddress decides whether a delivery address is
 * required; submitting posts order/add and opens the payment screen with the server's response. In
 * order mode, the order is fetched by id into orderInfo and rebuilt as list items. Its state then
 * decides whether a pay button is shown, which builds the payment request from orderInfo. initData
 * must read the intent extras before anything else, since every later step reads the fields they
 * set.
 */
package com.elvozo.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvozo.R;
import com.elvozo.adapter.OrderListAdapter;
import com.elvozo.app.AccountAppProxy;
import com.elvozo.app.AppContext;
import com.elvozo.been.AddressLstBean;
import com.elvozo.been.GoodsDetailBean;
import com.elvozo.been.GoodsOrderBean;
import com.elvozo.callback.Releasable;
import com.elvozo.config.AppConfig;
import com.elvozo.network.BaseNetParams;
import com.elvozo.network.NetCommonCallBack;
import com.elvozo.network.response.PayOrderResponse;
import com.elvozo.utils.StatusBarUtil;
import com.elvozo.utils.StringUtils;
import com.elvozo.widget.recycleviewrefresh.listener.OnItemClickListener;
import com.elvozo.widget.recycleviewrefresh.recycleview.GridLayoutManager2;
import com.qian.re.android_base.ToastUtil;
import com.qian.re.android_base.log.L;

import java.util.ArrayList;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class GoodsOrderActivity extends BaseActivity implements Releasable {
    @ViewInject(R.id.submit)
    Button submitButton;
    @ViewInject(R.id.activity_goods_detail_order_container)
    RelativeLayout orderContainer;
    private String goodsId;
    private ArrayList<GoodsDetailBean.ResesBean> selectedUnitList;//已选单品列表
    private GoodsDetailBean.ResesBean selectedPackage; //已选套餐
    private boolean isGoodsUnit;
    @ViewInject(R.id.recyclerview)
    private RecyclerView goodsRecycler;
    @ViewInject(R.id.activity_goods_order_receiver)
    private TextView receiverName;//收货人
    @ViewInject(R.id.activity_goods_order_address)
    private TextView addressText;//地址
    @ViewInject(R.id.activity_goods_order_receiver_controller)
    private LinearLayout receiverController;
    @ViewInject(R.id.activity_goods_order_totle)
    private TextView totalText;//总金额
    @ViewInject(R.id.activity_goods_order_preferential)
    private TextView preferentialText;//优惠
    @ViewInject(R.id.activity_goods_order_price)
    private TextView priceText;
    @ViewInject(R.id.activity_goods_order_now)
    private TextView payNowText;
    private GoodsDetailBean goodsDetail;//商品详情
    private OrderListAdapter adapter;
    private int totalPrice;//总价格
    private boolean isOrderListMode; //是否显示的是订单
    private String orderId; //订单id

    /**
     * In create mode, the submit button and the pay-now text do the same thing; in order mode,
     * pay-now goes straight to payment for the fetched order.
     */
    @Event({R.id.submit, R.id.activity_goods_order_receiver_controller, R.id.activity_goods_order_now})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.submit:
                validateAndSubmit();
                break;
            case R.id.activity_goods_order_receiver_controller:
                // Request code 1 is the one onActivityResult checks to take the picked address.
                jumper.gotoSelectAddressActivity().startActivityForResult(this, 1);
                break;
            case R.id.activity_goods_order_now:
                if (isOrderListMode) {
                    gotoPay();
                } else {
                    validateAndSubmit();
                }
                break;
        }
    }

    /**
     * Copies every field of the fetched orderInfo into a new OrderBean. It is only reachable in
     * order mode, after loadOrderDetail has replaced the default orderInfo.
     */
    private void gotoPay() {
        PayOrderResponse order = new PayOrderResponse();
        order.order = new PayOrderResponse.OrderBean(orderInfo.orderId, orderInfo.userId, orderInfo.goodsId, orderInfo.goodsType, orderInfo.price,
                orderInfo.ordertime, orderInfo.state, orderInfo.subject, orderInfo.payType, orderInfo.count, orderInfo.goodsAttr,
                orderInfo.totalFee, orderInfo.receiver, orderInfo.mobile, orderInfo.address);
        jumper.gotoPayActivity(order, "wait").startActivity(context);
    }

    private void validateAndSubmit() {
        // Checks the address text shown on screen, not selectedAddress, and only when some chosen
        // item needs delivery.
        if (needAddress && (StringUtils.isNullOrEmpty(receiverName.getText().toString()) || StringUtils.isNullOrEmpty(addressText.getText().toString()))) {
            ToastUtil.showMessage("请选择收货信息");
            return;
        }
        submitOrder();
    }

    public void submitOrder() {
        // A user who is not logged in is sent to the login screen, and no request is made.
        if (!AccountAppProxy.getInstance().lazyAccountManager().isAccountLogin()) {//没有登陆
            jumper.gotoLogin(-1, false).startActivity(this);
            return;
        }
        showLoadingDialog();
        // Pay-now stays disabled while the request runs, and each outcome in createOrderRequest
        // enables it again.
        payNowText.setClickable(false);
        createOrderRequest();
    }

    private void createOrderRequest() {
        if (!AppContext.getInstance().getNetworkManager().isConnected(this)) {
            ToastUtil.showMessage(getResources().getString(R.string.no_net));
            hideLoading();
            payNowText.setClickable(true);
        } else {
            BaseNetParams params = new BaseNetParams("order/add");
            params.addBodyParameter("goodsId", goodsId);
            // The quantity is always sent as 1, and the address fields come from selectedAddress,
            // which may still be the empty default bean.
            params.addBodyParameter("count", "1");
            params.addBodyParameter("receiver", selectedAddress.receiver);
            params.addBodyParameter("mobile", selectedAddress.mobile);
            params.addBodyParameter("address", selectedAddress.address);
            // In order mode, the attribute string is the fetched order's own goodsAttr. For single
            // items, it is built from the selected units; for a package, it is the package's attr.
            params.addBodyParameter("attr", isOrderListMode ? orderInfo.goodsAttr : ((isGoodsUnit) ? buildAttrString() : selectedPackage.attr));//商品属性
            // buyType "1" means single items and "2" a package; only a package order sends
            // comboId.
            params.addBodyParameter("buyType", isGoodsUnit ? "1" : "2");
            if (!isGoodsUnit) {
                params.addBodyParameter("comboId", selectedPackage.id); //buyType = 2则必须
            }
            x.http().post(params, new NetCommonCallBack<PayOrderResponse>() {
                @Override
                public void onSuccess(PayOrderResponse order) {
                    // Only a response whose status is "0" opens the payment screen, and that
                    // response object is passed on unchanged.
                    if (order != null && order.status.equals("0")) {
                        AppConfig.jumper.gotoPayActivity(order, "goods_order").startActivity(context);
                    } else {
                        ToastUtil.showMessage(getResources().getString(R.string.text_data_error));
                    }
                    hideLoading();
                    payNowText.setClickable(true);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    hideLoading();
                    payNowText.setClickable(true);
                    ToastUtil.showMessage(getResources().getString(R.string.create_order_fail));
                }
            });
        }
    }

    /*
     * 拼接生成属性字符串
     * */
    private String buildAttrString() {
        // Joins each unit as "type,id", with ":" between units. For example, units (type 1, id 5)
        // and (type 3, id 8) give "1,5:3,8"; an empty list gives "".
        StringBuilder sb = new StringBuilder();
        for (GoodsDetailBean.ResesBean unit : selectedUnitList) {
            if (sb.length() == 0) {
                sb.append(unit.type).append(",").append(unit.id);
            } else {
                sb.append(":").append(unit.type).append(",").append(unit.id);
            }
        }
        L.e("attr: %s", sb.toString());
        return sb.toString();
    }

    @Override
    protected int initTitleBar() {
        return R.layout.activity_goods_order;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusBar(this);
        setLeftImageVisible(true);
        setMiddleTitle("提交订单");
    }

    @Override
    protected void initData() {
        // The extras must be read first, because both branches depend on isOrderListMode,
        // goodsDetail and the selections.
        readIntentExtras();
        if (isOrderListMode) {
            setMiddleTitle("订单详情");
            orderContainer.setVisibility(View.GONE);
            receiverController.setClickable(false);
            loadOrderDetail();
        } else {
            // Create mode needs the goods_detail_result extra; goodsId is taken from it here,
            // while order mode takes it from the fetched order.
            goodsId = goodsDetail.id;
            // fillSelectedItems must run before the other steps: it fills orderItems for the
            // adapter, sets needAddress for the address row and sums totalPrice for the price
            // texts.
            fillSelectedItems();
            setupRecycler();
            updateAddressView();
            showDefaultPrice();
        }
    }

    /**
     * A default instance until loadOrderDetail replaces it with the server's order; gotoPay and
     * updatePriceView read it.
     */
    private GoodsOrderBean orderInfo = new GoodsOrderBean();

    /*
     *这里是加载订单详情界面
     * */
    private void loadOrderDetail() {
        // Pay-now stays disabled until updatePriceView enables it for an unpaid order. Offline, it
        // is left disabled and no request is sent.
        payNowText.setClickable(false);
        showLoadingDialog();
        if (!AccountAppProxy.getInstance().getNetworkManager().isConnected(GoodsOrderActivity.this)) {
            ToastUtil.showMessage(getString(R.string.no_net));
            hideLoading();
            return;
        }
        BaseNetParams params = new BaseNetParams("order/get");
        params.addBodyParameter("orderId", orderId);
        x.http().get(params, new NetCommonCallBack<GoodsOrderBean>() {
            @Override
            public void onSuccess(GoodsOrderBean result) {
                hideLoading();
                // A null result is reported with the same no-network message as a failed request.
                if (result == null) {
                    ToastUtil.showMessage(getString(R.string.no_net));
                } else {
                    L.e("goodsorderresult: %s", result.goodsId);
                    goodsId = result.goodsId;
                    orderInfo = result;
                    showOrder(result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                hideLoading();
                ToastUtil.showMessage(getString(R.string.no_net));
                L.e("goodsordererror: %s", ex.toString());
            }
        });
    }

    private void showOrder(GoodsOrderBean order) {
        // fillOrderItems has to run first, because it computes totalPrice, which updatePriceView
        // uses for the total and discount texts.
        fillOrderItems(order); //填充数据
        L.e("goodsorderresult: %s", "1");
        setupRecycler();
        L.e("goodsorderresult: %s", "2");
        updateAddressView();
        L.e("goodsorderresult: %s", "3");
        updatePriceView();
        L.e("goodsorderresult: %s", "4");
    }

    private void updatePriceView() {
        if (orderInfo == null) {
            payNowText.setClickable(false);
        } else {
            // State 0 shows the pay container with the order price; state 1 hides it. Any other
            // state leaves the container as initData set it, which is hidden.
            if (orderInfo.state == 0) {//未支付状态显示立即支付按钮
                orderContainer.setVisibility(View.VISIBLE);
                priceText.setText(orderInfo.price + "");
                payNowText.setText("立即支付");
                payNowText.setClickable(true);
            }
            else if (orderInfo.state == 1) {//已支付状态不显示按钮
                orderContainer.setVisibility(View.GONE);
            }

            totalText.setText(getString(R.string.RMB) + totalPrice);
            // The discount is the sum of the item prices minus the amount charged. For example,
            // items at 120 and 80 with an order price of 180 show a discount of 20. A package
            // order counts the order price as its item, so the discount there is 0.
            preferentialText.setText(getString(R.string.RMB) + (totalPrice - orderInfo.price));
        }
    }

    /**
     * Shared by both modes and handed to OrderListAdapter; items are only appended, never removed.
     */
    private ArrayList<GoodsDetailBean.ResesBean> orderItems = new ArrayList<>();

    private void fillOrderItems(GoodsOrderBean order) {
        totalPrice = 0;
        // A package order becomes one synthetic row built from the order's own fields. A
        // single-item order copies each non-null entry of reses, adding its price to the total.
        if (order.buyType == 2) {//套餐形式订单
            GoodsDetailBean.ResesBean unit = new GoodsDetailBean.ResesBean();
            unit.id = order.comboId;//套餐id
            unit.title = order.subject;//套餐名称
            unit.image = order.image;//套餐图片
            unit.type = order.goodsType;//套餐类型
            unit.hasLicence = false;
            unit.value = null;
            unit.price = order.price;//套餐价格
            unit.classes = null;
            totalPrice += order.price;
            orderItems.add(unit);
        } else { //单品形式订单
            GoodsDetailBean.ResesBean unit;
            for (GoodsOrderBean.ResesBean option : order.reses) {
                if (option != null) {
                    unit = new GoodsDetailBean.ResesBean();
                    unit.id = option.id;
                    unit.title = option.title;
                    unit.image = option.image;
                    unit.type = option.type;
                    unit.hasLicence = option.hasLicence;
                    unit.value = option.value;
                    unit.price = option.price;
                    unit.classes = option.classes;
                    totalPrice += option.price;
                    orderItems.add(unit);
                }
            }
        }
    }

    /**
     * Create mode has no discount, so the amount to pay equals the summed item prices.
     */
    private void showDefaultPrice() {
        totalText.setText(getString(R.string.RMB) + totalPrice);
        preferentialText.setText(getString(R.string.RMB) + "0");
        priceText.setText(totalPrice + "");
    }

    /*
     * selectedAddress:已经选中的地址
     * */
    private AddressLstBean selectedAddress = new AddressLstBean();

    private void updateAddressView() {
        // In order mode, the address row is shown only if some ordered item has type 3, and it
        // cannot be tapped to change the address.
        if (isOrderListMode) {
            receiverController.setClickable(false);
            receiverController.setVisibility(View.GONE);
            for (GoodsOrderBean.ResesBean item : orderInfo.reses) {
                if (item.type == 3) {
                    receiverController.setVisibility(View.VISIBLE);
                    break;
                }
            }
            selectedAddress.receiver = orderInfo.receiver;
            selectedAddress.address = orderInfo.address;
            selectedAddress.mobile = orderInfo.mobile;
            receiverName.setText(orderInfo.receiver);
            addressText.setText(orderInfo.address);
        } else {
            receiverController.setClickable(true);
            receiverController.setVisibility(needAddress ? View.VISIBLE : View.GONE);
            // The stored default address is used only when both its receiver and address are set;
            // otherwise the row stays blank for the user to pick one.
            if (ADDRESS_DEF_STORAGE.get() != null && ADDRESS_DEF_STORAGE.get().response != null) {
                AddressLstBean defaultAddress = ADDRESS_DEF_STORAGE.get().response;
                if (defaultAddress.receiver != null && defaultAddress.address != null) {
                    receiverName.setText(defaultAddress.receiver);
                    addressText.setText(defaultAddress.address);
                    selectedAddress = defaultAddress;
                }
            }
        }
    }

    /*
     * 填充已选项目
     * */
    private boolean needAddress = false; //是否需要填地址

    private void fillSelectedItems() {
        totalPrice = 0;
        if (isGoodsUnit) {
            for (GoodsDetailBean.ResesBean option : selectedUnitList) {
                if (option.type == 3) {
                    needAddress = true;
                }
                orderItems.add(option);
                totalPrice += option.price;
            }
        }
        else {
            needAddress = true;
            orderItems.add(selectedPackage);
            totalPrice += selectedPackage.price;
        }

    }

    /**
     * Builds a new adapter over orderItems on each call and shows it in a single-column grid.
     */
    private void setupRecycler() {
        adapter = new OrderListAdapter(orderItems, this);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object item, int position) {

            }
        });
        goodsRecycler.setLayoutManager(new GridLayoutManager2(this, 1));
        goodsRecycler.setAdapter(adapter);
    }

    private void readIntentExtras() {
        if (getIntent() != null) {
            goodsDetail = (GoodsDetailBean) getIntent().getSerializableExtra("goods_detail_result"); //商品详情
            selectedUnitList = (ArrayList<GoodsDetailBean.ResesBean>) getIntent().getSerializableExtra("goods_selected_unit_list"); //选中的单品
            selectedPackage = (GoodsDetailBean.ResesBean) getIntent().getSerializableExtra("goods_selected_package_data");
            // With no extras, the defaults are single-item mode and create mode.
            isGoodsUnit = getIntent().getBooleanExtra("is_goods_unit", true);
            isOrderListMode = getIntent().getBooleanExtra("is_order_lst", false);
            orderId = getIntent().getStringExtra("order_id");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 1 is used. An address missing its receiver or
        // address text is ignored, and the earlier selection is kept.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            AddressLstBean address = (AddressLstBean) data.getSerializableExtra("address_lst_bean");
            if (address != null && address.receiver != null && address.address != null) {
                receiverName.setText(address.receiver);
                addressText.setText(address.address);
                selectedAddress = address;
            }
        }
    }

    @Override
    public void release() {

    }
}
