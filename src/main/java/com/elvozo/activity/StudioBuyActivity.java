/*
 * Shows a course detail screen with catalog, description and handout tabs, a price and seat
 * header, and one order button. The intent extras give a node id, a live type and an optional
 * package. When the package is present, its price and paid state replace those of the menu. Data
 * reaches the screen through the ViewCallback methods: onResult fills the header and the
 * description tab, and the failure callbacks switch the fragments to their error views. The order
 * button is disabled until the first result arrives. It then either posts an order and opens
 * payment, or sends the user to login with request code 200.
 */
package com.elvozo.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvozo.R;
import com.elvozo.app.AccountAppProxy;
import com.elvozo.app.AppContext;
import com.elvozo.callback.Releasable;
import com.elvozo.callback.ViewCallback;
import com.elvozo.config.AppConfig;
import com.elvozo.fragment.ClassCatalogFragment;
import com.elvozo.fragment.CourseIntroduceFragment;
import com.elvozo.fragment.HandoutFragment;
import com.elvozo.network.BaseNetParams;
import com.elvozo.network.NetCommonCallBack;
import com.elvozo.network.response.LiveMenuResponse;
import com.elvozo.network.response.PackageDetailsReaponse;
import com.elvozo.network.response.PayOrderResponse;
import com.elvozo.utils.AppInfoUtils;
import com.elvozo.utils.StatusBarUtil;
import com.elvozo.utils.StringUtils;
import com.elvozo.widget.MultiStateView;
import com.elvozo.widget.ShareDialog;
import com.elvozo.widget.ViewPagerWithTabView;
import com.elvozo.widget.smarttablayout.IFragmentPagerItems;
import com.elvozo.widget.smarttablayout.TabPagerAdapter;
import com.qian.re.android_base.ToastUtil;
import com.qian.re.android_base.log.L;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The result from ViewCallback must be a non-null LiveMenuResponse. release() lets other code
 * either close the screen in package mode or reload the catalog.
 */
public class StudioBuyActivity extends BaseActivity implements ViewCallback, Releasable, ViewPagerWithTabView.OnPageSelectedListener {

    @ViewInject(R.id.studio_order_content_viewpage)
    private ViewPagerWithTabView viewPager;
    @ViewInject(R.id.studio_order_price)
    private TextView priceText;
    @ViewInject(R.id.now_price)
    private TextView oldPriceText;
    @ViewInject(R.id.studio_order_status_left)
    private TextView limitLeftText;
    @ViewInject(R.id.studio_order_status_limit)
    private TextView limitText;

    @ViewInject(R.id.studio_order_time)
    private TextView timeText;
    @ViewInject(R.id.studio_order_title)
    private TextView titleText;
    @ViewInject(R.id.studio_order_order)
    private Button orderButton;
    @ViewInject(R.id.fragment_studio_order_icon)
    private ImageView iconImage;
    @ViewInject(R.id.multiStateView)
    private MultiStateView multiStateView;

    /**
     * This binds the same view id as orderButton, so enabling or disabling either field acts on
     * one button.
     */
    @ViewInject(R.id.studio_order_order)private Button payButton;


    private ShareDialog shareDialog;
    TabPagerAdapter pagerAdapter;

    private ClassCatalogFragment catalogFragment;
    private CourseIntroduceFragment descFragment;
    private HandoutFragment handoutFragment;

    private PackageDetailsReaponse packageDetails;

    /**
     * The back, share and order views all route here through xUtils event injection.
     */
    @Event({R.id.button_back, R.id.button_share, R.id.studio_order_order})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.button_back:    //返回
                onBackPressed();
                break;
            case R.id.button_share:   //分享
                shareDialog = new ShareDialog(this);
                // The package image takes priority for sharing. With no package and no menu loaded
                // yet, the dialog opens without an image.
                if(packageDetails == null){
                    if (menuResponse != null) {
                        shareDialog.setShareImageUrl(menuResponse.image);
                    }
                }else{
                    shareDialog.setShareImageUrl(packageDetails.image);
                }
                shareDialog.showShareDialog();
                break;
            case R.id.studio_order_order:  //立即预定
                // A logged-in user gets an order at once. Otherwise login starts with request code
                // 200, which onActivityResult checks to reload the catalog.
                if (AccountAppProxy.getInstance().lazyAccountManager().isAccountLogin()) {
                    // The dialog is dismissed on every path inside createOrder, including the
                    // offline path.
                    loadingDialog.show();
                    createOrder();
                } else {
                    AppConfig.jumper.gotoLogin(-1, false).startActivityForResult(this, 200);
                }
                break;
        }

    }


    private LiveMenuResponse menuResponse;
    // 0：预订，1：购买
    private int liveType;
    /**
     * The node id is passed to the catalog fragment under the key "nodeId".
     */
    private String messageData;


    @Override
    protected int initTitleBar() {
        StatusBarUtil.setStatusBar(this);
        return R.layout.activity_studio_order;
    }

    @Override
    protected void initView() {
        hideTitleBar();
        readIntentExtras();
    }

    private void readIntentExtras() {
        if (getIntent().getExtras() != null) {
            messageData = getIntent().getExtras().getString("message_data");
            liveType = getIntent().getExtras().getInt("live_type");
            // This is null when the caller sends no package, which selects the menu-based price
            // and button logic throughout.
            packageDetails = (PackageDetailsReaponse) getIntent().getExtras().getSerializable("class_package_info");
        }
    }

    @Override
    protected void initData() {
        // Kept disabled until showLiveMenu runs, so createOrder always finds menuResponse set.
        payButton.setEnabled(false);
        viewPager.setiOnPageSelectedListener(this);
        // Only the catalog fragment receives arguments; the description and handout fragments are
        // filled later through direct calls.
        Bundle bundle = new Bundle();
        bundle.putString("nodeId", messageData);
        bundle.putSerializable("class_package_info",packageDetails);
        L.e("nodeId:%s", messageData);
        catalogFragment = new ClassCatalogFragment();
        catalogFragment.setArguments(bundle);

        descFragment = new CourseIntroduceFragment();


        handoutFragment = new HandoutFragment();


        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), IFragmentPagerItems.with(this)
                .add(getString(R.string.course_catalog), catalogFragment)
                .add(getString(R.string.course_desc), descFragment)
                .add(getString(R.string.studio_handout), handoutFragment).create());

        viewPager.setFragmentPagerAdapter(pagerAdapter);
        // A limit of 3 keeps all three tab fragments alive, so the direct calls in onResult and
        // the failure callbacks reach created fragments.
        viewPager.getViewPager().setOffscreenPageLimit(3);
        viewPager.setCurrentTab(0);
        viewPager.setTitleSize(14);
    }

    private void showLiveMenu(LiveMenuResponse response) {
        menuResponse = response;
        payButton.setEnabled(true);
        titleText.setText(response.title);

        // Package mode: price and paid state come from packageDetails. Menu mode uses the response
        // and liveType.
        if(packageDetails == null) {
            updateOrderButton(response);
            showPriceInfo(response);
        }else{
            updatePaidState();
            showPrice();
        }
        // Start and end are joined with "--", e.g. "开课时间:09:00--10:30".
        timeText.setText("开课时间:" + response.starttime + "--" + response.endtime );
        ImageOptions options = new ImageOptions.Builder()
                .setRadius(DensityUtil.dip2px(5))
                .setCrop(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.drawable.teacher_null)
                .setFailureDrawableId(R.drawable.teacher_null)
                .setRadius(8).build();
        x.image().bind(iconImage, response.image, options);
    }

    /**
     * The text is styled from its first space to its end in the accent color at size 14. The
     * struck-through old price is hidden because a package has no old price.
     */
    private void showPrice() {
        String s = String.format(getString(R.string.live_price), packageDetails.price);
        priceText.setText(AppInfoUtils.buildStyledText(s,
                s.indexOf(" "),
                s.length(), getResources().getColor(R.color.color_f04d39),
                14,
                false));
        oldPriceText.setVisibility(View.GONE);
    }

    /**
     * A paid package gets the full-button background and is disabled. An unpaid one is re-enabled
     * with the order background.
     */
    private void updatePaidState() {
        if(packageDetails.ispaid){
            orderButton.setText("已购买");
            orderButton.setBackgroundResource(R.drawable.button_full);
            orderButton.setEnabled(false);
        }else{
            orderButton.setEnabled(true);
            orderButton.setBackgroundResource(R.drawable.button_play_order);
            orderButton.setText("立即购买");
        }
    }

    private void showPriceInfo(LiveMenuResponse response) {
        // For live type 0 (booking), the old price is struck through when present, and both the
        // booked limit and the seats left are shown.
        if (liveType == 0) {
            if (!StringUtils.isNullOrEmpty(response.oldprice)) {
                String s = String.format(getString(R.string.live_broadcaset_price), response.oldprice);
                oldPriceText.setText(AppInfoUtils.buildStyledText(s, s.indexOf(" "), s.length(), getResources().getColor(R.color.color_f04d39), 18, false));
                oldPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                oldPriceText.setVisibility(View.GONE);
            }

            // An empty price is stored back into the response as "0", so the header reads zero
            // instead of an empty amount.
            if(StringUtils.isNullOrEmpty(response.price)){
                response.price = "0";
            }

            String s = String.format(getString(R.string.order_price), response.price);
            priceText.setText(AppInfoUtils.buildStyledText(s, s.indexOf(" "), s.length(),
                    getResources().getColor(R.color.color_f04d39), 14, false));
            limitLeftText.setVisibility(View.VISIBLE);
            // Seats left are limit minus stucount, e.g. limit "30" and stucount "12" give 18.
            // parseInt throws NumberFormatException if either value is empty or not numeric.
            limitLeftText.setText("剩余席位:"+(Integer.parseInt(response.limit) - Integer.parseInt(response.stucount)));

            limitText.setText("限定席位:" + response.limit);

        } else if(liveType == 1){
            if(StringUtils.isNullOrEmpty(response.price)){
                response.price = "0";
            }
            String s = String.format(getString(R.string.live_broadcaset_price), response.price);

            priceText.setText(AppInfoUtils.buildStyledText(s, s.indexOf(" "), s.length(), getResources().getColor(R.color.color_f04d39), 14, false));

            limitLeftText.setVisibility(View.GONE);
            limitText.setText("剩余席位:"+(Integer.parseInt(response.limit) - Integer.parseInt(response.stucount)));
        }
    }

    /**
     * A paid item is labeled by live type, then disabled. An unpaid item is enabled, but its
     * background is not changed here. Other live types keep the current text.
     */
    private void updateOrderButton(LiveMenuResponse response) {
        if (response.ispaid) {
            if(liveType == 1){
                orderButton.setText("已购买");
            }else if(liveType == 0){
                orderButton.setText("已预订");
            }
            orderButton.setBackgroundResource(R.drawable.button_full);
            orderButton.setEnabled(false);
        } else {
            orderButton.setEnabled(true);
            if(liveType == 1){
                orderButton.setText("立即购买");
            }else if(liveType == 0){
                orderButton.setText("预订");
            }
        }
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onResult(Object result) {
        L.e("onSuccess", result.toString());
        multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
        showLiveMenu((LiveMenuResponse) result);
        descFragment.showData(result);
    }

    @Override
    public void onLoading() {
        multiStateView.setViewState(MultiStateView.ViewState.ERROR);
        handoutFragment.showErrorView();
        descFragment.showFailed();
    }

    @Override
    public void onFailure() {
        // The header and both content tabs all switch to their error or retry views.
        multiStateView.setViewState(MultiStateView.ViewState.ERROR);
        handoutFragment.showErrorOnRetry();
        descFragment.showError();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The catalog reloads only if the login screen left the user logged in. A cancelled login
        // changes nothing.
        if (requestCode == 200 && AccountAppProxy.getInstance().lazyAccountManager().isAccountLogin()) {
            L.e("startLoginBackLoad:%s", "isReload");
            catalogFragment.refresh();
        }
    }

    private void createOrder(){
        if (!AppContext.getInstance().getNetworkManager().isConnected(this)) {
            ToastUtil.showMessage(getResources().getString(R.string.no_net));
            loadingDialog.dismiss();
        } else {
            // The form body carries the token, a goodsId and a fixed licence of "0".
            BaseNetParams params = new BaseNetParams("order/add");
            params.addBodyParameter("token", AccountAppProxy.getInstance().lazyAccountManager().getAccount().getToken());
            // Menu mode orders the node itself. Package mode orders the parent id of the package's
            // live item.
            if(packageDetails == null) {
                params.addBodyParameter("goodsId", menuResponse.nodeid);
            }else{
                params.addBodyParameter("goodsId", packageDetails.live.parentid);
            }
            params.addBodyParameter("licence", "0");
            x.http().post(params, new NetCommonCallBack<PayOrderResponse>() {
                @Override
                public void onSuccess(PayOrderResponse response) {
                    // Payment opens only when the response carries a goods id, and it uses the
                    // menu description as text.
                    if (response != null&& response.getGoodsinfo().getGoodsId() != null) {
                        AppConfig.jumper.gotoSelectPayWay(response, menuResponse.description).startActivity(context);
                    } else {
                        ToastUtil.showMessage(getResources().getString(R.string.text_data_error));
                    }
                    loadingDialog.dismiss();
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    loadingDialog.dismiss();
                    ToastUtil.showMessage(getResources().getString(R.string.create_order_fail));
                }

            });
        }
    }

    @Override
    public void release() {
        // Package mode closes the screen. Menu mode stays and reloads the catalog.
        if(packageDetails != null){
            finish();
        }else {
            catalogFragment.refresh();
        }
    }
}
