/*
 * Lets the user review one goods item, set a quantity, pick a receiver and submit the order
 * through PayOrderPresenter. initData reads the GoodsBean from the launching intent, shows it,
 * then fills the receiver block from the stored default address. The address picker, opened with
 * request code 1, can replace that receiver later. Tapping buy checks the receiver fields and the
 * login state before calling the presenter, which reads the goods id, quantity, receiver name,
 * phone, address and goods attr back through the PayOrderView getters. The presenter then drives
 * the loading dialog, whether the buy button accepts taps, and the jump to the pay screen.
 */
package com.elvozo.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvozo.R;
import com.elvozo.app.AccountAppProxy;
import com.elvozo.been.AddressLstBean;
import com.elvozo.been.GoodsBean;
import com.elvozo.callback.Releasable;
import com.elvozo.mvp.base.BasePresenter;
import com.elvozo.mvp.presenter.PayOrderPresenter;
import com.elvozo.view.callback.PayOrderView;
import com.elvozo.network.NetApi;
import com.elvozo.network.response.PayOrderResponse;
import com.elvozo.utils.StatusBarUtil;
import com.elvozo.utils.StringUtils;
import com.qian.re.android_base.ToastUtil;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class ConfirmOrderActivity extends MVPBaseActivity implements Releasable, PayOrderView {

    @ViewInject(R.id.tv_recevier_name)
    private TextView receiverName;

    @ViewInject(R.id.tv_recevier_phone)
    private TextView receiverPhone;

    @ViewInject(R.id.tv_recevier_addr)
    private TextView receiverAddr;

    @ViewInject(R.id.tv_choose_addr)
    private TextView chooseAddrView;

    @ViewInject(R.id.iv_goods_img)
    private ImageView goodsImage;

    @ViewInject(R.id.tv_goods_name)
    private TextView goodsName;

    @ViewInject(R.id.tv_goods_price)
    private TextView goodsPrice;

    @ViewInject(R.id.tv_total_price)
    private TextView totalPrice;

    @ViewInject(R.id.tv_buy)
    private TextView buyButton;

    @ViewInject(R.id.tv_goods_num)
    private TextView goodsNum;

    @ViewInject(R.id.ll_receiver_container)
    private LinearLayout receiverContainer;

    /**
     * Set once from the intent extra "goods_data" in readIntentGoods; showGoodsInfo, the quantity
     * buttons and getOrderId all dereference it, so the launching intent must carry it.
     */
    private GoodsBean goodsBean;

    @Override
    protected BasePresenter createPresenter() {
        return createPayOrderPresenter();
    }

    /**
     * xUtils binds these five view ids to this method, so every tap on them arrives here and is
     * routed by id.
     */
    @Event({R.id.iv_less, R.id.iv_plus, R.id.ll_receiver_container, R.id.tv_choose_addr, R.id.tv_buy})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.iv_less:
                // The quantity never drops below 1: with "3" shown, minus gives "2"; with "1"
                // shown, it stays "1". The total is then recomputed from the new text as price
                // times count.
                goodsNum.setText(Integer.valueOf(goodsNum.getText().toString()) <= 1 ? "1"
                        : (Integer.valueOf(goodsNum.getText().toString()) - 1) + "");
                totalPrice.setText(goodsBean.price * Integer.valueOf(goodsNum.getText().toString()) + "");
                break;
            case R.id.iv_plus:
                // Plus has no upper bound: "2" becomes "3", and the total becomes price times 3.
                goodsNum.setText((Integer.valueOf(goodsNum.getText().toString()) + 1) + "");
                totalPrice.setText(goodsBean.price * Integer.valueOf(goodsNum.getText().toString()) + "");
                break;
            case R.id.ll_receiver_container:
            case R.id.tv_choose_addr:
                // Request code 1 is the one onActivityResult checks, so the chosen address only
                // comes back through this call.
                jumper.gotoSelectAddressActivity().startActivityForResult(this, 1);
                break;
            case R.id.tv_buy:
                submitOrder();
                break;
        }
    }

    /**
     * The order needs all three receiver texts to be non-empty and the receiver block to be
     * visible. A hidden block means no address was ever loaded or chosen, even if stale text
     * remains.
     */
    private void submitOrder() {
        if (StringUtils.isNullOrEmpty(receiverName.getText().toString()) ||
                StringUtils.isNullOrEmpty(receiverPhone.getText().toString()) ||
                StringUtils.isNullOrEmpty(receiverAddr.getText().toString()) || receiverContainer.getVisibility() == View.GONE) {
            ToastUtil.showMessage(getString(R.string.choose_receiver_info));
        } else {
            // A user who is not logged in goes to the login screen instead, and the order is not
            // sent; after logging in they must tap buy again.
            if (!AccountAppProxy.getInstance().lazyAccountManager().isAccountLogin()) {
                jumper.gotoLogin(-1, false).startActivity(this);
            } else {
                ((PayOrderPresenter) presenter).submit();
            }
        }
    }

    @Override
    protected int initTitleBar() {
        return R.layout.activity_confirm_order;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusBar(this);
        setMiddleTitle("确认订单");
        setLeftImageVisible(true);
    }

    /**
     * readIntentGoods must run before showGoodsInfo, which reads goodsBean. The default address is
     * filled last and does not depend on the goods.
     */
    @Override
    protected void initData() {
        readIntentGoods();
        showGoodsInfo();
        loadDefaultAddress();
    }

    /**
     * With no stored default, the receiver block is hidden and the "choose address" prompt is
     * shown, so submitOrder will refuse until the user picks one.
     */
    private void loadDefaultAddress() {
        if (ADDRESS_DEF_STORAGE.get() == null || ADDRESS_DEF_STORAGE.get().response == null) {
            receiverContainer.setVisibility(View.GONE);
            chooseAddrView.setVisibility(View.VISIBLE);
        } else {
            receiverContainer.setVisibility(View.VISIBLE);
            chooseAddrView.setVisibility(View.GONE);
            AddressLstBean addressLstBean = ADDRESS_DEF_STORAGE.get().response;
            // If receiver or address is null, the block is still shown but its texts stay empty,
            // and submitOrder then rejects the order because a field is empty.
            if (addressLstBean.receiver != null && addressLstBean.address != null) {
                receiverName.setText(addressLstBean.receiver);
                receiverPhone.setText(addressLstBean.mobile);
                receiverAddr.setText(addressLstBean.address);
            }
        }
    }

    private void readIntentGoods() {
        if (getIntent() != null) {
            // Leaves goodsBean null when the extra is missing; nothing here falls back to a
            // default item.
            goodsBean = (GoodsBean) getIntent().getSerializableExtra("goods_data");
        }
    }

    /**
     * The unit price and the starting total both carry the RMB prefix and are equal, matching a
     * starting quantity of one.
     */
    private void showGoodsInfo() {
        goodsName.setText(goodsBean.title);
        goodsPrice.setText(this.getString(R.string.RMB) + goodsBean.price);
        totalPrice.setText(this.getString(R.string.RMB) + goodsBean.price);
        NetApi.bindImgWithoutFailureDrawable(goodsImage, goodsBean.image);
    }

    @Override
    public void release() {
    }

    @Override
    public String getOrderId() {
        return goodsBean.id;
    }

    @Override
    public String getPayType() {
        return goodsNum.getText().toString();
    }

    @Override
    public String getAmount() {
        return receiverName.getText().toString();
    }

    @Override
    public String getSubject() {
        return receiverPhone.getText().toString();
    }

    @Override
    public String getNotifyUrl() {
        return receiverAddr.getText().toString();
    }

    @Override
    public String getReturnUrl() {
        return goodsBean.attr;
    }

    // Fixed order type sent with the order request
    @Override
    public String getOrderTime() {
        return "1";
    }

    /**
     * The presenter calls this with true before the request and false after it, mapping to the
     * base activity's loading dialog.
     */
    @Override
    public void showPayLoading(boolean isLoading) {
        if (isLoading) {
            showLoadingDialog();
        } else {
            hideLoading();
        }
    }

    /**
     * The presenter decides whether the buy button accepts taps while or after the order is
     * placed.
     */
    @Override
    public void showPaySuccess(boolean clickable) {
        buyButton.setClickable(clickable);
    }

    /**
     * Hands the presenter's order response to the pay screen, tagged with "confirm_order" as the
     * source screen.
     */
    @Override
    public void showPayOrder(PayOrderResponse response) {
        jumper.gotoPayActivity(response, "confirm_order").startActivity(context);
    }

    @Override
    public void showContent() {

    }

    @Override
    public void showError() {
        ToastUtil.showMessage(getString(R.string.no_net));
    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void showLoading() {

    }

    protected PayOrderPresenter createPayOrderPresenter() {
        return new PayOrderPresenter();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a successful result from the address picker is used; cancelling leaves the current
        // receiver as it was. The block is shown before the bean is checked, so a null bean keeps
        // whatever text was there.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            receiverContainer.setVisibility(View.VISIBLE);
            chooseAddrView.setVisibility(View.GONE);
            AddressLstBean addressLstBean = (AddressLstBean) intent.getSerializableExtra("address_lst_bean");
            if (addressLstBean != null && addressLstBean.receiver != null && addressLstBean.address != null) {
                receiverName.setText(addressLstBean.receiver);
                receiverPhone.setText(addressLstBean.mobile);
                receiverAddr.setText(addressLstBean.address);
            }
        }
    }
}
