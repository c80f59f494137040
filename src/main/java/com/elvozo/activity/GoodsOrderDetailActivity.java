/*
 * Shows one goods order's details and lets the user start paying for it. initData passes the order
 * id from the launching Intent to the presenter, then asks the presenter to load. The presenter
 * answers through the ProfileFieldView callbacks, which this screen maps onto order fields rather
 * than what their names say: showImage fills the receiver address and showStatus fills the goods
 * price. Loading, content, empty and error switch a MultiStateView, and the error state's retry
 * reloads.
 */
package com.elvozo.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvozo.R;
import com.elvozo.app.AccountAppProxy;
import com.elvozo.callback.Releasable;
import com.elvozo.mvp.base.BasePresenter;
import com.elvozo.mvp.presenter.GoodsOrderPresenter;
import com.elvozo.view.callback.ProfileFieldView;
import com.elvozo.network.NetApi;
import com.elvozo.utils.StatusBarUtil;
import com.elvozo.widget.MultiStateView;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class GoodsOrderDetailActivity extends MVPBaseActivity implements Releasable, ProfileFieldView {

  @ViewInject(R.id.multiStateView)
  private MultiStateView stateView;

  @ViewInject(R.id.tv_order_id)
  private TextView orderIdText;
  @ViewInject(R.id.tv_is_paid)
  private TextView isPaidText;
  @ViewInject(R.id.tv_recevier_name)
  private TextView receiverNameText;
  @ViewInject(R.id.tv_recevier_phone)
  private TextView receiverPhoneText;
  @ViewInject(R.id.tv_recevier_addr)
  private TextView receiverAddressText;
  @ViewInject(R.id.iv_goods_img)
  private ImageView goodsImage;
  @ViewInject(R.id.tv_goods_name)
  private TextView goodsNameText;
  @ViewInject(R.id.tv_goods_price)
  private TextView goodsPriceText;
  @ViewInject(R.id.tv_goods_count)
  private TextView goodsCountText;
  @ViewInject(R.id.tv_order_status)
  private TextView orderStatusText;
  @ViewInject(R.id.tv_total_count)
  private TextView totalCountText;
  @ViewInject(R.id.tv_total_price)
  private TextView totalPriceText;
  @ViewInject(R.id.tv_order_time)
  private TextView orderTimeText;
  @ViewInject(R.id.tv_goto_pay)
  private TextView gotoPayButton;

  private String orderId;

  @Override
  protected BasePresenter createPresenter() {
    return newPresenter();
  }

  /**
   * Bound to the pay button by the xUtils annotation. Once showFlag(true) makes the button
   * unclickable, a paid order gets no clicks here. A logged-out user is sent to login first.
   * Otherwise the presenter builds the payment request, and the pay screen is told it came from
   * "order_detail".
   */
  @Event(value = R.id.tv_goto_pay)
  private void click(View v) {
    switch (v.getId()) {
      case R.id.tv_goto_pay:
        if (!AccountAppProxy.getInstance().lazyAccountManager().isAccountLogin()) {
          jumper.gotoLogin(-1, false).startActivity(this);
        } else {
          jumper.gotoPayActivity(((GoodsOrderPresenter)presenter).toPayOrderResponse(), "order_detail").startActivity(context);
        }
        break;
    }
  }

  @Override
  protected int initTitleBar() {
    return R.layout.activity_goods_order_detail;
  }

  @Override
  protected void initView() {
    StatusBarUtil.setStatusBar(this);
    setMiddleTitle("订单详情");
    setLeftImageVisible(true);
  }

  @Override
  protected void initData() {
    // Runs before load so that setArgs has already handed the order id to the presenter.
    loadOrderFromIntent();
    ((GoodsOrderPresenter)presenter).load();
  }

  private void loadOrderFromIntent(){
    // The id is set only when extras exist and are non-empty; otherwise setArgs is never called.
    // If there are extras but no "order_id" key, the id is the empty string.
    if(getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().size() > 0){
      orderId = getIntent().getExtras().getString("order_id", "");
      ((GoodsOrderPresenter)presenter).setArgs(orderId);
    }
  }

  @Override
  public void showTitle(String s) {
    orderIdText.setText("订单号 : " + s);
  }

  @Override
  public void showSubtitle(String s) {
    receiverNameText.setText(s);
  }

  @Override
  public void showDescription(String s) {
    receiverPhoneText.setText(s);
  }

  @Override
  public void showImage(String s) {
    receiverAddressText.setText(s);
  }

  @Override
  public void showTeacher(String s) {
    NetApi.bindImgWithoutFailureDrawable(goodsImage, s);
  }

  @Override
  public void showDate(String s) {
    goodsNameText.setText(s);
  }

  @Override
  public void showStatus(int i) {
    // The unit price is the RMB string resource followed by the raw integer, so 25 gives that
    // prefix then "25", with no decimal formatting.
    goodsPriceText.setText(getString(R.string.RMB) + i);
  }

  @Override
  public void showCount(int i) {
    goodsCountText.setText("X " + i);
  }

  @Override
  public void showLevel(int i) {
    // Puts the total item count inside the label, so 3 gives "共 3 件商品".
    totalCountText.setText("共 " + i + " 件商品");
  }

  @Override
  public void showPrice(int i) {
    totalPriceText.setText(getString(R.string.RMB) + i);
  }

  @Override
  public void showRemark(String s) {
    orderTimeText.setText(s);
  }

  @Override
  public void showFlag(boolean f) {
    // f true means paid: both labels read as paid, and the button gets the grey not-clickable
    // background and stops taking clicks. False shows the awaiting-payment texts and an active
    // button.
    isPaidText.setText(f ? "已付款" : "等待付款");
    orderStatusText.setText(f ? "订单状态 : 已支付" : "订单状态 : 未支付");
    gotoPayButton.setBackgroundDrawable(f ? getResources().getDrawable(R.drawable.shape_not_clickable_rec_circle_bg) : getResources().getDrawable(R.drawable.shape_pay_success_continue_buy_button));
    gotoPayButton.setClickable(!f);
  }

  @Override
  public void showContent() {
    stateView.setViewState(MultiStateView.ViewState.CONTENT);
  }

  @Override
  public void showError() {
    stateView.setViewState(MultiStateView.ViewState.ERROR);
    // The retry listener is set again each time the error state shows, replacing the previous one.
    // Tapping it returns to loading and calls load without calling setArgs again.
    stateView.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.textView).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        stateView.setViewState(MultiStateView.ViewState.LOADING);
        ((GoodsOrderPresenter)presenter).load();
      }
    });
  }

  @Override
  public void showEmpty() {
    stateView.setViewState(MultiStateView.ViewState.EMPTY);
  }

  @Override
  public void showLoading() {
    stateView.setViewState(MultiStateView.ViewState.LOADING);
  }

  /**
   * Overridable factory behind createPresenter; its return type keeps the GoodsOrderPresenter
   * casts valid.
   */
  protected GoodsOrderPresenter newPresenter(){
    return new GoodsOrderPresenter();
  }

  @Override
  public void release() {

  }
}
