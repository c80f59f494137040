/*
 * Runs the shop under Robolectric: the home tab and its offline cache, category pages as a grid or
 * a list, physical goods ordered with quantity and address, course units and packages ordered, and
 * consultation requests. Before each test only the server is started. Each test launches the app
 * itself, directly or through logIn, so that it can first register a user or cut the network. Each
 * placed order is read back from the server with the account token, using lastOrderId to find the
 * newest. Fields mobile and token are filled by register, and the helpers that call the server
 * need them set first.
 */
package com.elvozo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.elvozo.activity.AdvisoryActivity;
import com.elvozo.activity.BannerActivity;
import com.elvozo.activity.ConfirmOrderActivity;
import com.elvozo.activity.GoodsActivity;
import com.elvozo.activity.GoodsDetailActivity;
import com.elvozo.activity.GoodsInfoActivity;
import com.elvozo.activity.GoodsLstActivity;
import com.elvozo.activity.GoodsOrderActivity;
import com.elvozo.activity.LoginActivity;
import com.elvozo.activity.PayActivity;
import com.elvozo.been.HomeBean;
import com.elvozo.start.AppDriver;
import com.elvozo.widget.MultiStateView;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs: the shop home tab, categories, a physical goods order, a course goods order or advice. */
@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest {

    private final AppDriver app = new AppDriver();
    /**
     * Set by register. Both stay null in tests that never register.
     */
    private String mobile;
    private String token;

    @Before
    public void startServer() {
        AppDriver.startServer();
    }

    @After
    public void close() {
        app.close();
    }

    /** A fresh account, registered on the backend and logged in through the app's login screen. */
    private void register() throws Exception {
        mobile = Backend.newUser();
        // The token comes straight from the server with the fixed password, apart from the app's
        // own login.
        token = Backend.token(mobile, "123456");
    }

    /**
     * Order matters: register, then launch, then log in through the app. The last tap returns to
     * the home tab (radio_button0) after the login screen.
     */
    private void logIn() throws Exception {
        register();
        app.launch();
        Backend.logIn(app, mobile, "123456");
        app.tap("radio_button0");
    }

    private JsonObject order(String orderId) throws Exception {
        return Backend.api("order/get", "token", token, "orderId", orderId).getAsJsonObject();
    }

    private void addAddress() throws Exception {
        // The delivery address is stored straight on the server, so the app's address choosers
        // find one row.
        Backend.api("deliveryinfo/set", "token", token, "receiver", "张三", "mobile", "13700000000", "address", "北京路1号");
    }

    private String text(String id) {
        return ((TextView) app.find(id)).getText().toString();
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Row n of a list on the current screen (a dialog of the screen below may still be showing). */
    private void rowOnScreen(String id, int n) {
        // The id is resolved and searched only in the current activity's window. The view must be
        // a RecyclerView, and row n must already be laid out.
        View view = app.current().findViewById(app.current().getResources().getIdentifier(id, "id", app.current().getPackageName()));
        ((RecyclerView) view).findViewHolderForAdapterPosition(n).itemView.performClick();
        app.settle();
    }

    /** The list that holds a row's view (the home tab's category grid has no id). */
    private RecyclerView listOf(String rowViewId) {
        View view = app.find(rowViewId);
        // Climbs parents from the first view with that id until it reaches the list that holds it.
        while (!(view instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return (RecyclerView) view;
    }

    private void category(int n) {
        // Category n is the n-th cell of the home tab's category grid.
        listOf("item_home_horizontal_text").findViewHolderForAdapterPosition(n).itemView.performClick();
        app.settle();
    }

    private void pull(String id) {
        drag(app.find(id));
        app.settle();
    }

    /** A pull let go: the refresh it starts is still waiting for its answer. */
    private static void drag(View view) {
        // Builds a synthetic pull: down at y=10, sixteen moves every 40 px from 40 to 640 with
        // times t+40 to t+640 ms, then up at 640 at t+700. No settle follows, so the refresh stays
        // pending.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 40; y <= 640; y += 40) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 640, 0));
    }

    /** The device's network, which the app's network check reads; no active network is flight mode. */
    private static ConnectivityManager connectivity() {
        // The shadow of this manager is used to set the active network to null and back.
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private static int count(String homeLeftText) {
        // Takes the second space-separated token, matching the home text checked by the regex in
        // the first test; "已有 12 名学员" gives 12.
        return Integer.parseInt(homeLeftText.split(" ")[1]);
    }

    // ---- the home tab ----

    @Test
    public void homeTabShowsCountCategoriesAndHotGoodsAndItsBannerOpensItsPage() {
        app.launch();
        assertTrue(text("home_left_tv").matches("已有 \\d+ 名学员"));
        // The home shows 8 categories and 4 hot goods in its class section.
        assertEquals(8, listOf("item_home_horizontal_text").getAdapter().getItemCount());
        assertEquals("会计从业全科班", text("home_activity_goods_class_tv"));
        assertEquals(4, ((RecyclerView) app.find("home_activity_goods_class_rv")).getAdapter().getItemCount());
        // The banner view sits two levels inside the first card of the shell.
        ViewGroup banner = (ViewGroup) ((ViewGroup) app.find("mLin_card_shell")).getChildAt(0);
        ((ViewGroup) banner.getChildAt(0)).getChildAt(0).performClick();
        app.settle();
        assertTrue(app.current() instanceof BannerActivity);
        assertEquals("考证季全科班", text("middle_title"));
        WebView page = app.current().findViewById(R.id.web_view);
        // The banner page loads the goods page URL served on the local port.
        assertEquals("http://127.0.0.1:" + AppDriver.PORT + "/page/goods/g1", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void pullToRefreshShowsNewDataAndOfflineTheCachedCopyShows() throws Exception {
        app.launch();
        int before = count(text("home_left_tv"));
        // Registering one more user should raise the count the server reports by one after the
        // pull.
        register();
        pull("mPullRefreshSrollView");
        assertEquals(before + 1, count(text("home_left_tv")));
        app.close();
        // With the network cut, the relaunch must show the cached count and goods, plus the
        // no-network toast.
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        app.launch();
        assertEquals(before + 1, count(text("home_left_tv")));
        assertEquals("会计从业全科班", text("home_activity_goods_class_tv"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_net), toast());
    }

    @Test
    public void offlineWithoutCacheShowsTheErrorPageAndItsRetryLoadsTheHome() throws Exception {
        // The current network is kept so that it can be restored before retry.
        NetworkInfo online = connectivity().getActiveNetworkInfo();
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        app.launch();
        MultiStateView state = (MultiStateView) app.find("multiStateView");
        assertEquals(MultiStateView.ViewState.ERROR, state.getViewState());
        shadowOf(connectivity()).setActiveNetworkInfo(online);
        // The retry lives in the error view's textView. The network is back by then, so the reload
        // succeeds.
        state.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.textView).performClick();
        app.settle();
        assertEquals(MultiStateView.ViewState.CONTENT, state.getViewState());
        assertEquals("会计从业全科班", text("home_activity_goods_class_tv"));
    }

    // ---- a category as a grid or a list ----

    @Test
    public void aCategoryOpensAsAGridOrAsAList() {
        app.launch();
        // Category 4 opens as a two-column grid, and category 0 opens as a list.
        category(4);
        assertTrue(app.current() instanceof GoodsActivity);
        RecyclerView grid = listOf("tv_goods_name");
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals("财经法规习题册", ((TextView) grid.getChildAt(1).findViewById(R.id.tv_goods_name)).getText().toString());
        app.back();
        category(0);
        assertTrue(app.current() instanceof GoodsLstActivity);
        assertEquals("会计", text("middle_title"));
        RecyclerView list = listOf("item_goods_lst_title");
        assertEquals("初级会计职称咨询班", ((TextView) list.getChildAt(1).findViewById(R.id.item_goods_lst_title)).getText().toString());
        // a row tapped while a pull's refresh waits for its answer opens that row's goods
        drag(app.find("custom_recycleview_layout"));
        list.getChildAt(1).performClick();
        app.settle();
        assertTrue(app.current() instanceof GoodsDetailActivity);
        // The detail screen receives the tapped goods as a serializable extra.
        HomeBean.RemenBean goods = (HomeBean.RemenBean) app.current().getIntent().getSerializableExtra("goods_detail_bean");
        assertEquals("初级会计职称咨询班", goods.title);
    }

    // ---- a physical goods item, confirmed with quantity and address, paid ----

    @Test
    public void physicalGoodsOrderWithQuantityAndAddressIsPlaced() throws Exception {
        logIn();
        addAddress();
        category(4);
        // Row 0 of category 4 is goods g6 at ￥45. One plus makes the count 2, so the total fee is
        // 2 × 45 = 90.
        app.row("custom_recycleview_layout", 0);
        assertTrue(app.current() instanceof GoodsInfoActivity);
        assertEquals("￥45", text("tv_goods_price"));
        app.tap("tv_buy");
        app.tap("tv_choose_addr");
        app.row("recyclerview", 0);
        assertEquals("北京路1号", text("tv_recevier_addr"));
        app.tap("iv_plus");
        app.tap("tv_buy");
        assertTrue(app.current() instanceof PayActivity);
        JsonObject placed = order(server.Server.lastOrderId());
        assertEquals("g6", placed.get("goodsId").getAsString());
        assertEquals(2, placed.get("count").getAsInt());
        assertEquals(90, placed.get("totalFee").getAsInt());
        assertEquals("张三", placed.get("receiver").getAsString());
    }

    @Test
    public void buyingAsksALoggedOutPersonToLogInAndAnOrderWithoutAddressIsRefused() throws Exception {
        // The user is registered but the app is not logged in, so buying goes to login. Logging in
        // there returns to the goods page.
        register();
        app.launch();
        category(4);
        app.row("custom_recycleview_layout", 1);
        app.tap("tv_buy");
        assertTrue(app.current() instanceof LoginActivity);
        Backend.typeLogin(app, mobile, "123456");
        assertTrue(app.current() instanceof GoodsInfoActivity);
        app.tap("tv_buy");
        assertTrue(app.current() instanceof ConfirmOrderActivity);
        // After iv_less the count still reads 1.
        app.tap("iv_less");
        assertEquals("1", text("tv_goods_num"));
        // The last order id is kept so the refused submit can be shown to place no order.
        String last = server.Server.lastOrderId();
        app.tap("tv_buy");
        assertEquals("请选择收货信息", toast());
        assertTrue(app.current() instanceof ConfirmOrderActivity);
        assertEquals(last, server.Server.lastOrderId());
    }

    // ---- a course goods page: units or a package, or advice ----

    @Test
    public void courseUnitsAreChosenAndOrdered() throws Exception {
        logIn();
        app.tap("home_activity_goods_class_rl");
        assertTrue(app.current() instanceof GoodsDetailActivity);
        app.tap("tv_unit_purchache");
        app.row("recyclerview", 0);
        // Rows 0 and 2 together make ￥600. Tapping row 2 again deselects it and the total drops to
        // ￥400.
        app.row("recyclerview", 2);
        assertEquals("￥600", text("tv_totle_price"));
        app.row("recyclerview", 2);
        assertEquals("￥400", text("tv_totle_price"));
        app.tap("tv_buy");
        assertTrue(app.current() instanceof GoodsOrderActivity);
        app.tap("submit");
        assertTrue(app.current() instanceof PayActivity);
        JsonObject placed = order(server.Server.lastOrderId());
        assertEquals("1,r1", placed.get("goodsAttr").getAsString());
        assertEquals(400, placed.get("price").getAsInt());
        // back on the order page, 立即支付 orders again
        String first = server.Server.lastOrderId();
        app.back();
        app.tap("activity_goods_order_now");
        assertTrue(app.current() instanceof PayActivity);
        assertNotEquals(first, server.Server.lastOrderId());
    }

    @Test
    public void goodsWithoutPackagesOfferAnEmptyPackageChoice() {
        app.launch();
        // Row 2's goods have no packages. Choosing packages keeps the page and totals ￥0.
        app.row("home_activity_goods_class_rv", 2);
        assertTrue(app.current() instanceof GoodsDetailActivity);
        app.tap("tv_package_purchache");
        assertTrue(app.current() instanceof GoodsDetailActivity);
        assertEquals("￥0", text("tv_totle_price"));
    }

    @Test
    public void aPackageNeedsAnAddressThenIsOrdered() throws Exception {
        logIn();
        addAddress();
        app.tap("home_activity_goods_class_rl");
        app.tap("tv_package_purchache");
        // Package row 1 costs ￥520, and the order records it as combo c2.
        app.row("recyclerview", 1);
        assertEquals("￥520", text("tv_totle_price"));
        app.tap("tv_buy");
        String last = server.Server.lastOrderId();
        app.tap("submit");
        assertEquals("请选择收货信息", toast());
        assertEquals(last, server.Server.lastOrderId());
        // The receiver picker is a list shown over the order page, so the row is tapped in the
        // current window.
        app.tap("activity_goods_order_receiver_controller");
        rowOnScreen("recyclerview", 0);
        assertEquals("北京路1号", text("activity_goods_order_address"));
        app.tap("submit");
        assertTrue(app.current() instanceof PayActivity);
        JsonObject placed = order(server.Server.lastOrderId());
        assertEquals("c2", placed.get("comboId").getAsString());
        assertEquals(520, placed.get("price").getAsInt());
        assertEquals("张三", placed.get("receiver").getAsString());
    }

    @Test
    public void goodsWithoutUnitsTakeAConsultationOrADirectOrder() throws Exception {
        logIn();
        app.row("home_activity_goods_class_rv", 1);
        // Goods without units turn the unit button into a consultation button.
        assertEquals("咨询", text("tv_unit_purchache"));
        app.tap("tv_unit_purchache");
        assertTrue(app.current() instanceof AdvisoryActivity);
        // The advisory form checks the name first, then the phone, and on success returns to the
        // goods page.
        app.tap("btn_commit");
        assertEquals("联系人不能为空", toast());
        app.type("et_name", "李四");
        app.tap("btn_commit");
        assertEquals("手机/QQ不能为空", toast());
        app.type("et_phone", "13600000000");
        app.tap("btn_commit");
        assertEquals("提交成功, 我们会在1-3个工作日内联系您", toast());
        assertTrue(app.current() instanceof GoodsDetailActivity);
        // With no units, the package button orders the goods directly at a total fee of 1500.
        app.tap("tv_package_purchache");
        assertTrue(app.current() instanceof PayActivity);
        JsonObject placed = order(server.Server.lastOrderId());
        assertEquals("g4", placed.get("goodsId").getAsString());
        assertEquals(1500, placed.get("totalFee").getAsInt());
    }
}
