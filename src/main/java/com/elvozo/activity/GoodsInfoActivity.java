/*
 * Shows one goods item's image, name and price, which a GoodsPresenter loads for the goods id
 * taken from the intent, and lets a logged-in user move on to order confirmation. The presenter
 * drives the page through the ContactInfoView callbacks, whose showName, showPhone and showAddress
 * fill the image, the name text and the price text, and through the state calls that switch the
 * MultiStateView. The buy button becomes clickable once content is shown.
 */
package com.elvozo.activity;

import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvozo.R;
import com.elvozo.app.AccountAppProxy;
import com.elvozo.callback.Releasable;
import com.elvozo.mvp.presenter.GoodsPresenter;
import com.elvozo.view.callback.ContactInfoView;
import com.elvozo.network.NetApi;
import com.elvozo.utils.StatusBarUtil;
import com.elvozo.widget.MultiStateView;
import com.qian.re.android_base.log.L;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class GoodsInfoActivity
        extends MVPBaseActivity<ContactInfoView, GoodsPresenter>
        implements Releasable, ContactInfoView {

    @ViewInject(R.id.multiStateView)
    private MultiStateView stateView;

    @ViewInject(R.id.iv_goods_img)
    private ImageView goodsImage;
    @ViewInject(R.id.tv_goods_name)
    private TextView nameView;
    @ViewInject(R.id.tv_goods_price)
    private TextView priceView;

    @ViewInject(R.id.tv_buy)
    private TextView buyButton;

    private String goodsId;

    /**
     * A logged-in user goes to order confirmation with the presenter's loaded goods; anyone else
     * goes to login.
     */
    @Event({R.id.tv_buy})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.tv_buy:
                if (AccountAppProxy.getInstance().lazyAccountManager().isAccountLogin()){
                    jumper.gotoConfirmOrderActivity(presenter.getGoods()).startActivity(this);
                }else {
                    jumper.gotoLogin(-1,false).startActivity(this);
                }
                break;
        }
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusBar(this);
        setMiddleTitle("商品详情");
        setLeftImageVisible(true);
    }

    @Override
    protected void initData() {
        // The extras are read first so that the presenter has the goods id before load runs.
        readIntentExtras();
        adjustImageHeight();
        presenter.load();
    }

    /**
     * Sets the image height to the screen width to make the image square, e.g. 1080 px tall on a
     * 1080 px wide screen; the cast needs the image's layout params to be LinearLayout params.
     */
    private void adjustImageHeight() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        Display display = wm.getDefaultDisplay();// 在这个区域的宽度就是屏幕的宽度
        int width = display.getWidth();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) goodsImage.getLayoutParams();
        layoutParams.height = width;
        goodsImage.setLayoutParams(layoutParams);
        L.e("goodsinfoimg :%s", ""+layoutParams.height+layoutParams.width+"::"+width);
    }

    private void readIntentExtras() {
        if (getIntent()!=null){
            goodsId = getIntent().getStringExtra("goods_id");
            presenter.setArgs(goodsId);
        }
    }

    /**
     * These view callbacks are reused: showName loads the goods image from the given string,
     * showPhone sets the name text and showAddress sets the price text.
     */
    @Override
    public void showName(String name) {
        NetApi.bindImgWithoutFailureDrawable(goodsImage,name);
    }

    @Override
    public void showPhone(String phone) {
        nameView.setText(phone);
    }

    @Override
    public void showAddress(String address) {
        priceView.setText(address);
    }

    /**
     * Buy becomes clickable only once content is shown.
     */
    @Override
    public void showContent() {
        stateView.setViewState(MultiStateView.ViewState.CONTENT);
        buyButton.setClickable(true);
    }

    /**
     * The error view's retry text returns to loading and asks the presenter to load again.
     */
    @Override
    public void showError() {
        stateView.setViewState(MultiStateView.ViewState.ERROR);
        stateView.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.textView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stateView.setViewState(MultiStateView.ViewState.LOADING);
                presenter.load();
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

    @Override
    protected int initTitleBar() {
        return R.layout.activity_goods_info;
    }

    @Override
    public void release() {

    }

    @Override
    protected GoodsPresenter createPresenter() {
        return new GoodsPresenter();
    }
}
