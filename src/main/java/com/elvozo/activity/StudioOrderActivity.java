/*
 * Shows a static version of the order screen with catalog, description and handout tabs, a fixed
 * struck-through price and a fixed header image. The error view offers a tap that re-checks
 * connectivity. On start, checkNetwork switches to the error state when the device is offline.
 */
package com.elvozo.activity;

import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvozo.R;
import com.elvozo.app.AppContext;
import com.elvozo.fragment.ClassCatalogFragment;
import com.elvozo.fragment.CourseIntroduceFragment;
import com.elvozo.fragment.HandoutFragment;
import com.elvozo.utils.AppInfoUtils;
import com.elvozo.utils.HttpLoadNum;
import com.elvozo.utils.StatusBarUtil;
import com.elvozo.widget.MultiStateView;
import com.elvozo.widget.ShareDialog;
import com.elvozo.widget.ViewPagerWithTabView;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class StudioOrderActivity extends BaseActivity implements ViewPagerWithTabView.OnPageSelectedListener{

    @ViewInject(R.id.studio_order_content_viewpage)
    private ViewPagerWithTabView viewPager;
    @ViewInject(R.id.studio_order_price)
    private TextView priceText;
    @ViewInject(R.id.fragment_studio_order_icon)
    private ImageView iconImage;

    private ShareDialog shareDialog;
    FragmentPagerItemAdapter pagerAdapter;


    @ViewInject(R.id.multiStateView)
    private MultiStateView multiStateView;


    /**
     * The switch handles only back and share; any other injected id falls through with no action.
     */
    @Event({2131624673,R.id.button_back,R.id.button_share})
    private void click(View view){
        switch (view.getId()){
            case R.id.button_back:    //返回
                onBackPressed();
                break;
            case R.id.button_share:   //分享
                shareDialog = new ShareDialog(this);
                // The share dialog opens without setting a share image.
                shareDialog.showShareDialog();
                break;
        }

    }
    @Override
    protected int initTitleBar() {
        StatusBarUtil.setStatusBar(this);
        return R.layout.activity_studio_order;
    }
    @Override
    protected void initView() {
        hideTitleBar();
    }


    @Override
    protected void initData() {
        // Tapping the error text switches the view to LOADING, then to CONTENT or ERROR by network state.
        multiStateView.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.textView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                multiStateView.setViewState(MultiStateView.ViewState.LOADING);
                if (AppContext.getInstance().getNetworkManager().isConnected(StudioOrderActivity.this)) {
                    multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                } else {
                    multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                }
            }
        });

        viewPager.setiOnPageSelectedListener(this);
        // The adapter builds each fragment from its class, so no nodeId or package arguments reach
        // them.
        pagerAdapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), FragmentPagerItems.with(this)
                .add(getString(R.string.course_catalog), ClassCatalogFragment.class)
                .add(getString(R.string.course_desc), CourseIntroduceFragment.class)
                .add(getString(R.string.studio_handout), HandoutFragment.class).create());

        viewPager.setFragmentPagerAdapter(pagerAdapter);
        viewPager.setCurrentTab(0);
        viewPager.setTitleSize(14);

        String s = String.format(getString(R.string.order_price),469);
        // Styles from the currency sign to the end at size 13. The strike-through flag then
        // applies to the whole text.
        priceText.setText(AppInfoUtils.buildStyledText(s,s.indexOf("￥"),s.length(), getResources().getColor(R.color.color_f04d39),13,false));
        priceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);


        ImageOptions options = new ImageOptions.Builder()
                .setRadius(DensityUtil.dip2px(5))
                .setCrop(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.drawable.teacher_null)
                .setFailureDrawableId(R.drawable.teacher_null)
                .setRadius(8).build();
        x.image().bind(iconImage,"http://bbsdown10.cnmo.com/attachments/201308/06/091441rn5ww131m0gj55r0.jpg",options);
        checkNetwork(HttpLoadNum.LOADFIRST);
    }

    @Override
    public void onPageSelected(int position) {

    }
    /**
     * Only the offline case changes state. When connected, the current view state is left as it
     * is.
     */
    private void checkNetwork(HttpLoadNum httpLoadNum){
        if (!AppContext.getInstance().getNetworkManager().isConnected(this)) {
            multiStateView.setViewState(MultiStateView.ViewState.ERROR);
        }
    }
}
