/*
 * Shows one goods item's detail page in a web view and lets the user buy it or ask about it.
 * initData reads the entry bean from the intent, builds the bottom purchase dialog and the order
 * popup, then requests the goods detail by id, and the order buttons stay unclickable until that
 * request succeeds. The response picks one of two modes: goods with single items get a unit button
 * (multi-select list, summed price) and a package button (single-select list), while goods without
 * them get a consult button and a pay button that posts an order directly. Selections are kept in
 * selectedList or selectedRes, and their price is mirrored into priceView and the dialog's total
 * before the buy button passes them on to the order screen. A Handler switches the dialog's state
 * view between content, error with retry, and empty.
 */
package com.elvozo.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvozo.R;
import com.elvozo.adapter.GoodsSwitchAdapter;
import com.elvozo.app.AccountApplication;
import com.elvozo.app.AccountAppProxy;
import com.elvozo.app.AppContext;
import com.elvozo.been.GoodsDetailBean;
import com.elvozo.been.HomeBean;
import com.elvozo.callback.Releasable;
import com.elvozo.config.AppConfig;
import com.elvozo.network.BaseNetParams;
import com.elvozo.network.NetCommonCallBack;
import com.elvozo.network.response.PayOrderResponse;
import com.elvozo.utils.StatusBarUtil;
import com.elvozo.utils.StringUtils;
import com.elvozo.widget.MultiStateView;
import com.elvozo.widget.ShareDialog;
import com.elvozo.widget.recycleviewrefresh.listener.OnItemClickListener;
import com.elvozo.widget.recycleviewrefresh.recycleview.GridLayoutManager2;
import com.qian.re.android_base.ToastUtil;
import com.qian.re.android_base.log.L;

import java.util.ArrayList;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class GoodsDetailActivity extends BaseWebViewActivity implements Releasable {

    @ViewInject(R.id.price)
    TextView priceView;
    @ViewInject(R.id.activity_goods_detail_order_now)
    TextView orderNowButton;
    @ViewInject(R.id.activity_container_order_switch)
    RelativeLayout orderSwitchContainer;
    @ViewInject(R.id.activity_img_order_switch)
    ImageView orderSwitchImage;

    @ViewInject(R.id.activity_goods_detail_order_container)
    private RelativeLayout orderContainer;

    @ViewInject(R.id.tv_unit_purchache)
    private TextView unitButton;
    @ViewInject(R.id.tv_package_purchache)
    private TextView packageButton;

    private PopupWindow orderPopup;
    private Dialog purchaseDialog;
    private MultiStateView detailStateView;
    private RecyclerView recyclerView;
    /**
     * Shared by both purchase modes; its editMode flag is true for unit items (multi-select) and
     * false for packages (single-select), and the item click listener and the buy button both read
     * it.
     */
    private GoodsSwitchAdapter resesAdapter;
    private TextView totalPriceView;
    private TextView buyButton;
    private ImageView closeButton;
    /**
     * True when the loaded goods has no single items; the unit button then opens the consult
     * screen, and the package button places an order directly instead of opening the purchase
     * dialog.
     */
    private boolean advisoryMode;
    private boolean isFromHome;

    /**
     * Entry bean read from the intent; loadGoodsDetail takes the goods id from it, and later steps
     * write the loaded title and image and the parsed price back into it.
     */
    private HomeBean.RemenBean goodsBean;
    /**
     * Holds an empty bean until the detail request succeeds and replaces it; getUrl, sharing and
     * ordering all read this field.
     */
    private GoodsDetailBean detailBean = new GoodsDetailBean();

    @ViewInject(R.id.activity_goods_detail_webview)
    private WebView webView4;
    @ViewInject(R.id.multiStateView)
    private MultiStateView stateView4;
    @ViewInject(R.id.video_fullView)
    private FrameLayout videoContainer2;
    private boolean detailLoaded = false;
    /**
     * unitList and packageList start empty and are replaced by the response's reses and combos
     * lists.
     */
    private ArrayList<GoodsDetailBean.ResesBean> unitList = new ArrayList<>();
    private ArrayList<GoodsDetailBean.ResesBean> packageList = new ArrayList<>();
    private boolean editEnabled = true;
    /**
     * selectedList holds the unit items checked in multi-select mode; selectedRes is the package
     * picked in single-select mode, and its id stays null until one is chosen.
     */
    private ArrayList<GoodsDetailBean.ResesBean> selectedList = new ArrayList<>();
    private GoodsDetailBean.ResesBean selectedRes = new GoodsDetailBean.ResesBean();

    @Override
    public void release() {
    }

    /**
     * These hooks hand the injected web view, state view and video container to
     * BaseWebViewActivity.
     */
    @Override
    protected WebView createWebView() {
        return webView4;
    }

    @Override
    protected MultiStateView createStateView() {
        return stateView4;
    }

    @Override
    protected ViewGroup createContainer() {
        return videoContainer2;
    }

    @Override
    protected String getUrl() {
        // Returns the url of whatever detailBean currently holds, so it only points at the goods
        // page after loadGoodsDetail has stored a result.
        return detailBean.url;
    }

    @Event({R.id.tv_unit_purchache, R.id.tv_package_purchache, R.id.activity_container_order_switch, R.id.activity_goods_detail_order_now})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.tv_unit_purchache:
                // Purchase mode: shows the unit list in multi-select mode and recomputes the total
                // from any items already checked before the dialog opens.
                if (!advisoryMode) {
                    resesAdapter.editMode = true;
                    resesAdapter.setData(unitList);
                    refreshTotal();


                    showAdvisoryDialog();
                } else {
                    // Consult mode: a logged-out user goes to login first; otherwise the consult
                    // screen opens for the loaded goods id.
                    if (!AccountAppProxy.getInstance().lazyAccountManager().isAccountLogin()) {
                        jumper.gotoLogin(-1, false).startActivity(this);
                    } else {
                        jumper.gotoAdvisoryActivity(detailBean.id).startActivity(this);
                    }
                }
                break;
            case R.id.tv_package_purchache:
                if (!advisoryMode) {
                    // The package list is single-select, so the shown price and the buy button are
                    // first reset to zero and disabled.
                    resesAdapter.editMode = false;

                    resesAdapter.setData(packageList);

                    if (!packageList.isEmpty()) {
                        L.e("isCheck: %s",packageList.get(0).isChecked);
                    }

                    totalPriceView.setText(getString(R.string.RMB0));
                    priceView.setText("0");
                    buyButton.setBackgroundResource(R.color.color_999999);
                    buyButton.setTextColor(getResources().getColor(R.color.color_d1d1d1));
                    buyButton.setClickable(false);

                    // A package chosen earlier still has a non-null id, so its price is shown
                    // again and buy is re-enabled; e.g. a package at 199 reopens with 199 shown.
                    if (selectedRes.id != null) {
                        updatePrice(selectedRes);
                    }

                    showPurchaseDialog();

                } else {
                    // In consult mode this button is the pay button and posts an order straight
                    // away.
                    placeOrder();
                }
                break;
            case R.id.activity_container_order_switch:
                // Toggles the popup; the arrow points down while it is open and up after it
                // closes, which PopupDismissListener also sets on any dismiss.
                if (orderPopup.isShowing()) {
                    orderPopup.dismiss();
                    orderSwitchImage.setImageResource(R.mipmap.order_switch_up);
                } else {
                    orderSwitchImage.setImageResource(R.mipmap.order_switch_down);

                    L.e("ispopshow: %s", orderPopup.isShowing());
                    showOrderPopup(orderContainer);
                }
                break;
            case R.id.activity_goods_detail_order_now:
                // Parses the shown price into the entry bean; an empty price text skips both the
                // parse and the login check.
                if (!StringUtils.isNullOrEmpty(priceView.getText().toString())) {
                    goodsBean.price = Integer.valueOf(priceView.getText().toString());
                    if (!AccountAppProxy.getInstance().lazyAccountManager().isAccountLogin()) {
                        jumper.gotoLogin(-1, false).startActivity(this);
                    }
                }
                break;
        }
    }

    private void placeOrder() {
        // A logged-out user is sent to login and no order is posted.
        if (!AccountAppProxy.getInstance().lazyAccountManager().isAccountLogin()) {
            jumper.gotoLogin(-1, false).startActivity(this);
        } else {
            if (!AppContext.getInstance().getNetworkManager().isConnected(AccountApplication.getGlobalContext())) {
                ToastUtil.showMessage(getString(R.string.no_net));
            } else {
                // The loading dialog and the disabled pay button stay until submitOrder's
                // onFinished undoes both, so a second tap cannot post another order in the
                // meantime.
                showLoadingDialog();
                packageButton.setClickable(false);
                submitOrder();
            }
        }
    }

    /**
     * Posts a one-unit order for the loaded goods with empty receiver, mobile, address and attr
     * fields and buyType 1. Only a non-null response with status "0" leads to the pay screen;
     * every other outcome shows the no-network toast.
     */
    private void submitOrder() {
        BaseNetParams params = new BaseNetParams("order/add");
        params.addBodyParameter("goodsId", detailBean.id);
        params.addBodyParameter("count", "1");
        params.addBodyParameter("receiver", "");
        params.addBodyParameter("mobile", "");
        params.addBodyParameter("address", "");
        params.addBodyParameter("attr", "");
        params.addBodyParameter("buyType", "1");

        x.http().post(params, new NetCommonCallBack<PayOrderResponse>() {
            @Override
            public void onSuccess(PayOrderResponse response) {
                if (response != null && response.status.equals("0")) {
                    AppConfig.jumper.gotoPayActivity(response, "advisory_pay").startActivity(context);
                } else {
                    ToastUtil.showMessage(getString(R.string.no_net));
                }
            }

            @Override
            public void onError(Throwable error, boolean arg1) {
                ToastUtil.showMessage(getString(R.string.no_net));
            }

            @Override
            public void onFinished() {
                // Runs after either outcome to close the loading dialog and re-enable the pay
                // button.
                hideLoading();
                packageButton.setClickable(true);
            }
        });
    }

    /**
     * showPurchaseDialog and showAdvisoryDialog both show the same dialog; which list it shows
     * depends on the data the caller last set on the adapter.
     */
    private void showPurchaseDialog() {
        purchaseDialog.show();
    }

    private void showAdvisoryDialog() {
        purchaseDialog.show();
    }

    @Override
    protected int initTitleBar() {
        return R.layout.activity_goods_detail;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusBar(this);
        setMiddleTitle("课程详情");
        setLeftImageVisible(true);
        setRightImage(R.drawable.btn_share, true);
    }

    @Override
    protected void onTitleBarClick(View v) {
        super.onTitleBarClick(v);
        switch (v.getId()) {
            case R.id.right_drawable:
                if (!AccountAppProxy.getInstance().lazyAccountManager().isAccountLogin()) {
                    jumper.gotoLogin(-1, false).startActivity(this);
                } else {
                    // Sharing needs the loaded detail url; while it is null the tap does nothing.
                    if (detailBean.url != null) {
                        ShareDialog shareDialog = new ShareDialog(this);
                        shareDialog.setLoadingHelper(loadingDialog);
                        L.e("share: %s", detailBean.title + ":" + detailBean.image + ":" + detailBean.url);
                        shareDialog.setShareTitle(detailBean.title);
                        // The share link appends the user id as sid, e.g. url U and user id 42
                        // become U?sid=42.
                        shareDialog.setShareUrl(detailBean.url + "?sid=" + AccountAppProxy.getInstance().lazyAccountManager().getAccount().getmUserId());
                        shareDialog.setShareImageUrl(detailBean.image);
                        shareDialog.showShareDialog();
                    }
                }
                break;
        }
    }

    @Override
    protected void initData() {
        // Order matters: the intent extras must be read before loadGoodsDetail uses goodsBean and
        // isFromHome, and the dialog must exist before the response fills resesAdapter and the
        // handler updates detailStateView.
        readIntentExtras();
        initPurchaseDialog();
        initOrderPopup();
        loadGoodsDetail();
    }

    /**
     * Builds the order popup that the switch button opens above the order bar; closing it turns
     * the switch arrow back up.
     */
    private void initOrderPopup() {
        orderPopup = new PopupWindow(LayoutInflater.from(context).inflate(R.layout.popup_goods_order, null),
                ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.dp344));
        PopupDismissListener dismissListener = new PopupDismissListener();
        dismissListener.activity = this;
        orderPopup.setOnDismissListener(dismissListener);
    }

    /**
     * Builds a full-width dialog anchored to the bottom left of the screen with a fixed dp344
     * height, wires its views and attaches the list adapter; tapping outside or pressing back
     * cancels it.
     */
    private void initPurchaseDialog() {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_detail_purchase, null);
        purchaseDialog = new Dialog(context, R.style.ShareDialogStyle);
        purchaseDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        purchaseDialog.setCanceledOnTouchOutside(true);
        purchaseDialog.setCancelable(true);
        purchaseDialog.getWindow().setContentView(dialogView);

        WindowManager.LayoutParams params = purchaseDialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = getResources().getDimensionPixelSize(R.dimen.dp344);
        params.gravity = Gravity.BOTTOM | Gravity.LEFT;
        purchaseDialog.getWindow().setAttributes(params);

        detailStateView = (MultiStateView) dialogView.findViewById(R.id.multiStateView);
        recyclerView = (RecyclerView) dialogView.findViewById(R.id.recyclerview);
        totalPriceView = (TextView) dialogView.findViewById(R.id.tv_totle_price);
        closeButton = (ImageView) dialogView.findViewById(R.id.iv_purchase_close);
        buyButton = (TextView) dialogView.findViewById(R.id.tv_buy);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                purchaseDialog.dismiss();
            }
        });

        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Parses the shown total as the order price. The order screen gets the goods, the
                // checked units, the chosen package and the adapter's mode, which records whether
                // units or a package were picked.
                goodsBean.price = Integer.valueOf(priceView.getText().toString());
                if (!AccountAppProxy.getInstance().lazyAccountManager().isAccountLogin()){
                    AppConfig.jumper.gotoLogin(-1,false).startActivity(GoodsDetailActivity.this);
                }else {
                    AppConfig.jumper.gotoGoodsOrderActivity(detailBean,selectedList,selectedRes,resesAdapter.editMode,false).startActivity(GoodsDetailActivity.this);
                }
            }
        });

        // Buy stays disabled until refreshTotal or updatePrice sees a selection.
        buyButton.setClickable(false);
        initPurchaseAdapter();
    }

    private void initPurchaseAdapter() {
        // Starts on the unit list in multi-select mode, matching the unit button's mode.
        resesAdapter = new GoodsSwitchAdapter(unitList, this, true);
        resesAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object data, int position) {
                GoodsDetailBean.ResesBean resesBean = (GoodsDetailBean.ResesBean) data;
                L.e("isCheck: %s",resesBean.isChecked);
                // Multi-select: the item's isChecked flag decides whether it joins or leaves
                // selectedList, and then the sum is recomputed.
                if (resesAdapter.editMode){
                    if (resesBean.isChecked) {
                        selectedList.add(resesBean);
                    }else {
                        selectedList.remove(resesBean);
                    }
                    refreshTotal();
                }else {
                    // Single-select: the clicked package replaces any earlier choice, and only its
                    // price is shown.
                    selectedRes = resesBean;
                    updatePrice(resesBean);
                }
            }
        });
        recyclerView.setLayoutManager(new GridLayoutManager2(this, 1));
        recyclerView.setAdapter(resesAdapter);
    }

    /**
     * Shows one item's price in both the dialog total and the bar price, and enables the buy
     * button.
     */
    private void updatePrice(GoodsDetailBean.ResesBean resesBean) {
        totalPriceView.setText(getString(R.string.RMB)+resesBean.price);
        priceView.setText(""+resesBean.price);
        buyButton.setBackgroundResource(R.color.color_ff7e23);
        buyButton.setTextColor(Color.WHITE);
        buyButton.setClickable(true);
    }

    /**
     * Sums the checked units' prices, and with none checked shows 0 and disables buy; e.g. units
     * at 30 and 45 give 75 in both price views.
     */
    private void refreshTotal() {
        if (selectedList.size() == 0){
            totalPriceView.setText(getString(R.string.RMB0));
            priceView.setText("0");
            buyButton.setBackgroundResource(R.color.color_999999);
            buyButton.setTextColor(getResources().getColor(R.color.color_d1d1d1));
            buyButton.setClickable(false);
        }else {
            int total = 0;
            for (GoodsDetailBean.ResesBean resesBean : selectedList) {
                total += resesBean.price;
            }
            totalPriceView.setText(getString(R.string.RMB)+total);
            priceView.setText(""+total);
            buyButton.setBackgroundResource(R.color.color_ff7e23);
            buyButton.setTextColor(Color.WHITE);
            buyButton.setClickable(true);
        }
    }

    private void showOrderPopup(View parent) {
        orderPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        orderPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        orderPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not focusable and not closed by outside touches, so the switch button is what closes it
        // again.
        orderPopup.setFocusable(false);
        orderPopup.setOutsideTouchable(false);

        orderPopup.getContentView().measure(View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED);
        int popHeight = orderPopup.getContentView().getMeasuredHeight();

        // place the popup dp344 above the given view
        int[] loc = new int[2];
        parent.getLocationOnScreen(loc);
        // E.g. with the order bar's top at y 1800 and dp344 at 1032 px, the popup's top is drawn
        // at y 768.
        orderPopup.showAtLocation(parent, Gravity.NO_GRAVITY, 0,
                loc[1] - getResources().getDimensionPixelSize(R.dimen.dp344));
    }

    private void loadGoodsDetail() {

        // The four order buttons stay unclickable until a detail request succeeds; without a
        // network or on error they stay off.
        orderNowButton.setClickable(false);
        orderSwitchContainer.setClickable(false);
        packageButton.setClickable(false);
        unitButton.setClickable(false);

        // Without a network only a toast appears and no request is sent.
        if (!AppContext.getInstance().getNetworkManager().isConnected(this)) {
            ToastUtil.showMessage(getString(R.string.no_net));
        } else {
            String goodsId;
            if (isFromHome) {
                // the home entry carries the id in the url, up to the first ':'
                goodsId = goodsBean.url.substring(0, goodsBean.url.contains(":") ? goodsBean.url.indexOf(58) : goodsBean.url.length());
                L.e("goodsdetailid: %s", goodsId.indexOf(58));
            } else {
                goodsId = goodsBean.id;
            }

            BaseNetParams params = new BaseNetParams("goods/get/" + goodsId);
            x.http().get(params, new NetCommonCallBack<GoodsDetailBean>() {

                @Override
                public void onSuccess(GoodsDetailBean result) {
                    L.e("goodsdetialresult:%s", "" + result);
                    L.e("goodsdetialresult:%s", "" + (result == null ? null : result.attr));
                    if (result == null) {
                        ToastUtil.showMessage(getString(R.string.no_net));
                    } else {

                        // Goods with a non-empty reses list get the unit and package purchase
                        // mode, and the adapter is refilled with those units. Otherwise consult
                        // mode applies, where the pay button is shown only for a price above 0, so
                        // a price of 0 hides it.
                        if (result.reses != null && result.reses.size() != 0) {
                            advisoryMode = false;
                            unitButton.setText(getString(R.string.detail_unit));
                            packageButton.setText(getString(R.string.detail_package));

                            unitList = result.reses;
                            packageList = result.combos;
                            resesAdapter.getData().clear();
                            resesAdapter.addData(unitList);
                        } else {
                            advisoryMode = true;
                            unitButton.setText(getString(R.string.detail_advisory));
                            packageButton.setVisibility(result.price > 0 ? View.VISIBLE : View.GONE);
                            packageButton.setText(getString(R.string.detail_pay));
                        }

                        // From here getUrl returns the loaded url and sharing works; the loaded
                        // title and image are copied into the entry bean.
                        detailBean = result;
                        priceView.setText("" + result.price);
                        goodsBean.title = result.title;
                        goodsBean.image = result.image;

                        // Once the page load starts, the dialog's state view switches to content
                        // and all four buttons are enabled.
                        loadInitialUrl();
                        handler.sendEmptyMessage(256);
                        orderNowButton.setClickable(true);
                        orderSwitchContainer.setClickable(true);
                        unitButton.setClickable(true);

                        packageButton.setClickable(true);
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    L.e("goodsdetialresult:%s", ex.toString());
                    ToastUtil.showMessage(getString(R.string.no_net));
                    // Puts the dialog into its error state, whose retry requests the detail again.
                    handler.sendEmptyMessage(257);
                }
            });
        }
    }

    /**
     * Reads the entry bean and whether the page was opened from home, which decides how
     * loadGoodsDetail finds the goods id; is_home defaults to false.
     */
    private void readIntentExtras() {
        if (getIntent() != null) {
            goodsBean = (HomeBean.RemenBean) getIntent().getSerializableExtra("goods_detail_bean");
            isFromHome = getIntent().getBooleanExtra("is_home", false);
            L.e("mgoodsdetail: %s", goodsBean);
        }
    }

    // 256: content, 257: error, 261: empty
    Handler handler = new Handler() {
        @SuppressWarnings("deprecation")
        @Override
        public void handleMessage(Message msg) {
            // Every case checks detailStateView because it is only set once initPurchaseDialog has
            // run.
            switch (msg.what) {
                // Error: the retry text puts the view back into loading and requests the detail
                // again.
                case 257:
                    if (detailStateView != null) {
                        detailStateView.setViewState(MultiStateView.ViewState.ERROR);
                        detailStateView.getView(MultiStateView.ViewState.ERROR)
                                .findViewById(R.id.textView)
                                .setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        detailStateView.setViewState(MultiStateView.ViewState.LOADING);
                                        loadGoodsDetail();
                                    }
                                });
                    }
                    break;
                case 256:
                    if (detailStateView != null) {
                        detailStateView.setViewState(MultiStateView.ViewState.CONTENT);
                    }
                    break;
                case 261:
                    if (detailStateView != null) {
                        detailStateView.setViewState(MultiStateView.ViewState.EMPTY);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any loading dialog, such as the one placeOrder shows, when the activity pauses,
        // e.g. when the pay screen opens.
        loadingDialog.dismiss();
    }


}
