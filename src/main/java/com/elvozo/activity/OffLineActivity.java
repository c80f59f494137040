/*
 * Hosts the offline screen as two tabs, finished downloads and downloads in progress, and the
 * fragment behind each tab serves as both its DownloadController and its ChangePageInterface. On
 * start it registers as a DownloadBinderListener and binds the download service, and it
 * unregisters in onDestroy. Selecting a tab and tapping the title bar's right text both read the
 * current page's controller. That decides whether the edit button shows, whether the page pauses
 * or resumes, and whether the text reads 编辑 or 完成. currentPosition changes on every tab selection,
 * and it lets refreshEditState ignore calls for tabs that are not showing.
 */
package com.elvozo.activity;

import android.view.View;

import com.elvozo.R;
import com.elvozo.download.DownloadBinderHolder;
import com.elvozo.download.DownloadBinderListener;
import com.elvozo.download.DownloadController;
import com.elvozo.download.DownloadService;
import com.elvozo.fragment.DownloadFragment;
import com.elvozo.fragment.OffLineFragment;
import com.elvozo.widget.ViewPagerWithTabView;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;

import org.xutils.view.annotation.ViewInject;

public class OffLineActivity extends BaseActivity implements DownloadBinderListener {
    @ViewInject(R.id.ViewPagerWithTabView)
    private ViewPagerWithTabView viewPager;
    /**
     * Whatever pagerAdapter.getPage(position) returns for each tab is cast to both DownloadController
     * and ChangePageInterface, so it must implement both or a ClassCastException is thrown.
     */
    private FragmentPagerItemAdapter pagerAdapter;
    /**
     * Index of the last tab passed to onPageSelected; it starts at 0 to match setCurrentTab(0) in
     * initData.
     */
    private int currentPosition = 0;

    @Override
    protected int initTitleBar() {
        return R.layout.activity_offline;
    }

    @Override
    protected void initView() {
        setMiddleTitle("离线");
        setRightText("编辑");
        setLeftImageVisible(false);
        // The edit button starts hidden; within this class only onPageSelected and
        // refreshEditState show it again.
        setEditButtonVisible(false);
    }

    public void setEditButtonVisible(boolean visible) {
        setRightVisible(visible);
    }

    @Override
    protected void initData() {
        //添加监听
        DownloadBinderHolder.getInstance().addListener(this);
        // The rows' pause, resume and retry taps go through the download service's binder.
        DownloadBinderHolder.getInstance().bindDownloadService(this);

        initPagerAdapter();
        viewPager.setFragmentPagerAdapter(pagerAdapter);
        viewPager.setCurrentTab(0);

        //Tab页切换时，回调
        viewPager.setiOnPageSelectedListener(new ViewPagerWithTabView.OnPageSelectedListener() {
            @Override
            public void onPageSelected(int position) {
                // While the selected page is downloading, its wifi-only flag is set and the edit
                // button hidden. Otherwise the button shows, and the page's isWifiOnly picks
                // either pause with 完成 or resume with 编辑. The page is told to refresh its data in
                // every case.
                DownloadController controller = (DownloadController) pagerAdapter.getPage(position);
                currentPosition = position;
                //判断是否在下载，若没有，显示编辑按钮
                if (!controller.isDownloading()) {
                    setEditButtonVisible(true);
                    if (controller.isWifiOnly()) {
                        controller.pause();
                        setRightText("完成");
                    } else {
                        controller.resume();
                        setRightText("编辑");
                    }
                } else {
                    controller.setWifiOnly(true);
                    setEditButtonVisible(false);
                }
                ((ChangePageInterface)pagerAdapter.getPage(position)).refreshData();
            }
        });
        viewPager.setTitleSize(14);
    }

    /**
     * Does nothing unless the given tab is the one showing. If that page is downloading, it is
     * resumed and the right text is reset to 编辑 and hidden, which leaves edit mode; otherwise the
     * edit button is shown.
     */
    public void refreshEditState(int position) {
        if (position == currentPosition) {
            DownloadController controller = (DownloadController) pagerAdapter.getPage(position);
            setEditButtonVisible(!controller.isDownloading());
            if (controller.isDownloading()) {
                controller.resume();
                setRightTextAndVisibility("编辑", false);
            }
        }
    }

    @Override
    protected void onTitleBarClick(View v) {
        switch (v.getId()) {
            case R.id.right_text:
                // The toggle direction comes from the current page's wifi-only flag: when set, the
                // tap resumes the page and turns auto-download off; when clear, it pauses the page
                // and turns auto-download on.
                DownloadController controller = (DownloadController) pagerAdapter.getPage(viewPager.getViewPager().getCurrentItem());
                if (controller.isWifiOnly()) {
                    setRightText("编辑");
                    controller.resume();
                    controller.setAutoDownload(false);
                } else {
                    setRightText("完成");
                    controller.pause();
                    controller.setAutoDownload(true);
                }
                break;
        }
    }

    private void initPagerAdapter() {
        // Tab order fixes the indices used by the listeners: 0 is OffLineFragment and 1 is
        // DownloadFragment.
        pagerAdapter = new FragmentPagerItemAdapter(
                getSupportFragmentManager(),
                FragmentPagerItems.with(this)
                        .add("已完成", OffLineFragment.class)
                        .add("正在下载", DownloadFragment.class)
                        .create()
        );

    }

    /**
     * The download rows take the binder from the holder themselves; the screen has nothing to
     * redraw when it connects or drops.
     */
    @Override
    public void onConnected(DownloadService.DownloadBinder binder) {
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so the holder stops calling back into this activity
        // once it is gone.
        DownloadBinderHolder.getInstance().removeListener(this);
        super.onDestroy();
    }

    /**
     * onPageSelected calls refreshData on the newly selected page after adjusting its edit state.
     */
    public interface ChangePageInterface {
        /**
         * 通知刷新
         */
        void refreshData();
    }
}
