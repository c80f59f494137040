/*
 * Hosts the app's bottom navigation: four radio buttons drive a TabHost whose tabs each run an
 * activity from an Intent built in initViews. A tab can be chosen by a radio check, by an "index"
 * extra in onNewIntent, by a "radio_index" extra returned from the login screen, or by EventBus
 * events, and each path checks the matching radio and selects the tab by its tag. The Mine button
 * needs a logged-in account; without one it opens login for a result instead. EventBus
 * registration happens in getLayoutId and is undone in onDestroy.
 */
package com.elvozo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.elvozo.R;
import com.elvozo.app.AccountAppProxy;
import com.elvozo.event.ShowHomeTabEvent;
import com.elvozo.event.ShowStudyTabEvent;
import com.elvozo.event.ShowShopTabEvent;
import com.elvozo.event.LogoutEvent;
import com.elvozo.utils.StatisticsHelper;
import com.qian.re.android_base.log.L;

import de.greenrobot.event.EventBus;

import org.xutils.view.annotation.ViewInject;

public class MainTabActivity extends BaseTabActivity implements CompoundButton.OnCheckedChangeListener{

    @ViewInject(R.id.radio_button0)
    private RadioButton homeRadio;
    @ViewInject(R.id.radio_button1)
    private RadioButton shopRadio;
    @ViewInject(R.id.radio_button2)
    private RadioButton studyRadio;
    @ViewInject(R.id.radio_button3)
    private RadioButton mineRadio;


    private Intent homeIntent;
    private Intent shopIntent;
    private Intent studyIntent;
    private Intent mineIntent;
    private Intent daydaysIntent;

    /**
     * Static, so it is shared by every instance and outlives this activity; onNewIntent replaces
     * it only when a "data" bundle extra arrives, and clearPendingBundle empties it.
     */
    public static Bundle mPendingBundle = new Bundle();

    /**
     * 0 to 3 for home, shop, study and mine; onNewIntent sets -1 when the "index" extra is absent,
     * and the value is passed to gotoLogin when the Mine tab is blocked.
     */
    public int currentIndex = 0;

    private TabHost tabHost;

    @Override
    protected int getLayoutId() {
        // Subscribing here, as a side effect of supplying the layout, lets the onEventMainThread
        // handlers receive events until onDestroy unregisters.
        EventBus.getDefault().register(this);
        return R.layout.activity_main_tab;
    }

    @Override
    protected void initViews() {

        homeIntent = new Intent(this, HomeActivity.class);
        shopIntent = new Intent(this, ShopDetailActivity.class);
        studyIntent = new Intent(this, StudyActivity.class);
        mineIntent = new Intent(this, MineActivity.class);
        daydaysIntent = new Intent(this, MineDaydaysActivity.class);

        homeRadio.setOnCheckedChangeListener(this);
        shopRadio.setOnCheckedChangeListener(this);
        studyRadio.setOnCheckedChangeListener(this);
        mineRadio.setOnCheckedChangeListener(this);

        // Must follow the Intent creation above, since each tab spec takes one of them as content.
        initTabs();
    }

    /**
     * Tabs are added in a fixed order, so tab indices 0 to 4 follow these lines; the tags are the
     * keys every setCurrentTabByTag call here uses.
     */
    private void initTabs() {
        tabHost = getTabHost();
        tabHost.addTab(createTabSpec("HOME_TAB", R.string.main_home, R.mipmap.tab_home, homeIntent));
        tabHost.addTab(createTabSpec("CLASS_ROOM_TAB", R.string.main_shop, R.mipmap.tab_shop, shopIntent));
        tabHost.addTab(createTabSpec("OFFLINE_TAB", R.string.main_study, R.mipmap.tab_question, studyIntent));
        tabHost.addTab(createTabSpec("MINE_TAB", R.string.main_mine, R.mipmap.tab_mine, mineIntent));
        tabHost.addTab(createTabSpec("MINE_TAB_DAYDAY", R.string.main_mine, R.mipmap.tab_mine, daydaysIntent));
    }

    private  TabHost.TabSpec createTabSpec(String tag, int resTitleId, int resIconRes, Intent intent) {
        return tabHost.newTabSpec(tag).setIndicator(getString(resTitleId), getResources().getDrawable(resIconRes)).setContent(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (null != intent) {
            if(intent.getBundleExtra("data") != null) {
                // Only overwritten when present, so a bundle from an earlier intent survives
                // intents without "data".
                mPendingBundle = intent.getBundleExtra("data");
            }
            currentIndex = intent.getIntExtra("index", -1);
            switch (currentIndex) {
                case 0:
                    StatisticsHelper.onEventWithLabel(this, "Main_Tab", "pass");
                    // setChecked fires onCheckedChanged only when the state changes; the explicit
                    // tab switch covers a radio that was already checked.
                    homeRadio.setChecked(true);
                    tabHost.setCurrentTabByTag("HOME_TAB");
                    break;
                case 1:
                    StatisticsHelper.onEventWithLabel(this, "TTKJClass_Tab", "pass");
                    shopRadio.setChecked(true);
                    tabHost.setCurrentTabByTag("CLASS_ROOM_TAB");
                    break;
                case 2:
                    StatisticsHelper.onEventWithLabel(this, "Offline_Tab", "pass");
                    studyRadio.setChecked(true);
                    tabHost.setCurrentTabByTag("OFFLINE_TAB");
                    break;
                case 3:
                    StatisticsHelper.onEventWithLabel(this, "B_mine_click", "pass");
                    mineRadio.setChecked(true);
                    tabHost.setCurrentTabByTag("MINE_TAB");
                    break;
                default:
                    break;
            }

        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking one radio also unchecks another, which calls here with isChecked false; only
        // the newly checked button acts.
        if (isChecked) {
            switch (buttonView.getId()) {
                case R.id.radio_button0: {
                    currentIndex = 0;
                    tabHost.setCurrentTabByTag("HOME_TAB");
                }
                break;
                case R.id.radio_button1: {
                    currentIndex = 1;
                    tabHost.setCurrentTabByTag("CLASS_ROOM_TAB");
                }
                break;
                case R.id.radio_button2:
                    currentIndex = 2;
                    tabHost.setCurrentTabByTag("OFFLINE_TAB");
                    break;
                case R.id.radio_button3: {
                    L.e("isLogin %s", "" + AccountAppProxy.getInstance().lazyAccountManager().isAccountLogin());
                    if (AccountAppProxy.getInstance().lazyAccountManager().isAccountLogin()) {
                        mineRadio.setChecked(true);
                        currentIndex = 3;
                        tabHost.setCurrentTabByTag("MINE_TAB");
                    } else {
                        // Not logged in: starts login with request code 100 and the current index;
                        // the TabHost stays on its previous tab, and onActivityResult picks the
                        // tab from what login returns.
                        jumper.gotoLogin(currentIndex, false).startActivityForResult(this, 100);
                    }
                }

                break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        int index = data == null ? -1 : data.getIntExtra("radio_index", -1);
        switch (index) {
            case 0:
                homeRadio.setChecked(true);
                tabHost.setCurrentTabByTag("HOME_TAB");
                break;
            case 1:
                shopRadio.setChecked(true);
                tabHost.setCurrentTabByTag("CLASS_ROOM_TAB");
                break;
            case 2:
                studyRadio.setChecked(true);
                tabHost.setCurrentTabByTag("OFFLINE_TAB");
                break;
            case 3:
                mineRadio.setChecked(true);
                tabHost.setCurrentTabByTag("MINE_TAB");
                break;
            default:
                break;

        }
    }


    /**
     * 清空Bundle Intent Extras
     */
    public static void clearPendingBundle() {
        mPendingBundle.clear();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * EventBus runs onEventMainThread methods on the main thread, which these handlers need
     * because they change views.
     */
    public void onEventMainThread(ShowHomeTabEvent event){
        homeRadio.setChecked(true);
        tabHost.setCurrentTabByTag("HOME_TAB");
    }

    public void onEventMainThread(ShowShopTabEvent event) {
        shopRadio.setChecked(true);
        tabHost.setCurrentTabByTag("CLASS_ROOM_TAB");
    }

    public void onEventMainThread(ShowStudyTabEvent event){
        studyRadio.setChecked(true);
        tabHost.setCurrentTabByTag("OFFLINE_TAB");
    }

    /**
     * Resets to Home, opens login with index 0, then finishes this activity.
     */
    public void onEventMainThread(LogoutEvent event){
        homeRadio.setChecked(true);
        tabHost.setCurrentTabByTag("HOME_TAB");
        jumper.gotoLogin(0, true).startActivity(this);
        finish();
    }

}
