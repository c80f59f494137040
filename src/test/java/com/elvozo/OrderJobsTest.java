/*
 * Robolectric tests for paying, the order lists and delivery addresses. Each test registers a
 * fresh account on the backend and keeps its token for direct API calls, then logs the same
 * account in through the app. Orders created with order() therefore appear on the app's screens,
 * while state() and addresses() read the server's records to check what the screens did. Screens
 * are opened either by taps or by route objects from AppConfig.jumper, always followed by settle.
 * After each test the billing switch is reset to unpaid before the app closes, so a test that
 * makes payments succeed does not leak into the next.
 */
package com.elvozo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvozo.activity.AddressManagerActivity;
import com.elvozo.activity.ClassPackageActivity;
import com.elvozo.activity.ConfirmOrderActivity;
import com.elvozo.activity.GoodsOrderActivity;
import com.elvozo.activity.GoodsOrderDetailActivity;
import com.elvozo.activity.OrderListActivity;
import com.elvozo.activity.PayActivity;
import com.elvozo.activity.PayResultActivity;
import com.elvozo.activity.PaySuccessActivity;
import com.elvozo.activity.SelectAddressActivity;
import com.elvozo.activity.SelectPayWayActivity;
import com.elvozo.been.HomeBean;
import com.elvozo.config.AppConfig;
import com.elvozo.network.response.PayOrderResponse;
import com.elvozo.start.AppDriver;
import com.elvozo.utils.MyIntentHandler;
import com.google.gson.JsonArray;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs: pay, my orders, paid and unpaid orders, delivery addresses. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

    private final AppDriver app = new AppDriver();
    /**
     * Set in logIn and used by every backend helper, so orders and addresses belong to the
     * logged-in account.
     */
    private String token;

    /** A fresh account, registered on the backend and logged in through the app. */
    @Before
    public void logIn() throws Exception {
        AppDriver.startServer();
        String mobile = Backend.newUser();
        token = Backend.token(mobile, "123456");
        app.launch();
        Backend.logIn(app, mobile, "123456");
    }

    @After
    public void close() {
        // Turns off the switch that one test sets, so later tests again see payments as
        // unfinished.
        pay.Billing.setPaidForTest(false);
        app.close();
    }

    /** Orders goods for this account on the backend, as the order screens would. */
    private String order(String goodsId, String... kv) throws Exception {
        // Token and goodsId fill the first four slots and the extra pairs follow: order("g6",
        // "count", "2") sends token, <token>, goodsId, g6, count, 2.
        String[] all = new String[kv.length + 4];
        all[0] = "token";
        all[1] = token;
        all[2] = "goodsId";
        all[3] = goodsId;
        System.arraycopy(kv, 0, all, 4, kv.length);
        return Backend.api("order/add", all).getAsJsonObject().get("orderId").getAsString();
    }

    private int state(String orderId) throws Exception {
        // Returns the order's state number as stored on the server; these tests expect 0 for an
        // unpaid order and 2 for one cancelled from the list.
        return Backend.api("order/get", "token", token, "orderId", orderId).getAsJsonObject().get("state").getAsInt();
    }

    private JsonArray addresses() throws Exception {
        return Backend.api("deliveryinfo/lst", "token", token).getAsJsonArray();
    }

    private String text(String id) {
        return ((TextView) app.find(id)).getText().toString();
    }

    /** The list that a view is or holds (the order lists sit inside a pull-to-refresh layout). */
    private RecyclerView list(String id) {
        return list(app.find(id));
    }

    private static RecyclerView list(View view) {
        // Children are searched only while the view is a group that is not itself a RecyclerView.
        // A RecyclerView stops the descent and is returned, and a leaf that is not one gives null.
        for (int i = 0; view instanceof ViewGroup && !(view instanceof RecyclerView) && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = list(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return view instanceof RecyclerView ? (RecyclerView) view : null;
    }

    private int rows(String id) {
        return list(id).getAdapter().getItemCount();
    }

    /** Taps a view inside row n of a list, as a person taps a row's button. */
    private void tapIn(String list, int n, int id) {
        // The row must be laid out: findViewHolderForAdapterPosition returns null for a row that
        // is not, and this line then throws.
        list(list).findViewHolderForAdapterPosition(n).itemView.findViewById(id).performClick();
        app.settle();
    }

    private void open(MyIntentHandler route) {
        // Starts the route from the current activity, then settles so the next check sees the new
        // screen.
        route.startActivity(app.current());
        app.settle();
    }

    private void addAddress(String receiver, String mobile, String address) {
        app.tap("add_address");
        app.type("activity_add_address_receiver", receiver);
        app.type("activity_add_address_mobile", mobile);
        app.type("activity_add_address", address);
        // The title bar's right text saves the form.
        app.tap("right_text");
    }

    // ---- my orders -> an order -> pay it ----

    @Test
    public void myOrdersOpenEachOrderAndItsPayScreen() throws Exception {
        // The g6 order carries a count and delivery details, while the g1 order uses buyType 2
        // with a combo; being newer, the g1 order is the first row.
        order("g6", "count", "2", "receiver", "张三", "mobile", "13811112222", "address", "北京市海淀区1号");
        order("g1", "buyType", "2", "comboId", "c2");
        app.tap("radio_button3");
        app.tap("mine_activity_order");
        assertTrue(app.current() instanceof OrderListActivity);
        app.tap("click_content"); // the newest first: the course
        assertTrue(app.current() instanceof GoodsOrderActivity);
        assertEquals("520", text("activity_goods_order_price"));
        app.tap("activity_goods_order_now");
        assertTrue(app.current() instanceof PayActivity);
        assertEquals("￥520", text("order_price"));
        app.back();
        // Two backs leave the pay screen and the order page, returning to the order list.
        app.back();
        tapIn("custom_recycleview_layout", 1, R.id.click_content); // the book's row opens its detail
        assertTrue(app.current() instanceof GoodsOrderDetailActivity);
        assertEquals("张三", text("tv_recevier_name"));
        assertEquals("￥90", text("tv_total_price"));
        app.tap("tv_goto_pay");
        assertEquals("￥90", text("order_price"));
        String paid = order("g1");
        // The order is marked paid on the server directly, with no pay screen involved.
        server.Server.markPaid(paid);
        open(AppConfig.jumper.gotoGoodsOrderActivity(paid, true)); // a paid order's page, as its row opens it
        assertFalse(app.current().findViewById(R.id.submit).isShown()); // offers no new order
    }

    // ---- pay (pick a way, unpaid answer; receipt and success pages) ----

    @Test
    public void payingAnUnpaidOrderWithTheChosenWayLeavesItUnpaid() throws Exception {
        String pkg = order("p_cy_1");
        open(AppConfig.jumper.gotoOrderUnpay());
        app.tap("btn_goto_pay");
        assertTrue(app.current() instanceof SelectPayWayActivity);
        assertTrue(text("pay_course_name").contains("会计从业全程课程包"));
        app.tap("ali_pay_radioBtn");
        // Billing answers unpaid unless switched, so the commit button stays enabled and the order
        // keeps state 0.
        app.tap("pay_commit");
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        assertTrue(app.find("pay_commit").isEnabled());
        assertEquals(0, state(pkg));
    }

    @Test
    public void receiptAndSuccessPagesOpenFromTheirRoutes() throws Exception {
        // The result page is fed a hand-built response and goods with pay way 1, which it must
        // show as the ali_pay string.
        PayOrderResponse paid = new PayOrderResponse();
        paid.orderId = "1234";
        HomeBean.RemenBean goods = new HomeBean.RemenBean();
        goods.title = "会计从业全科班";
        goods.price = 980;
        open(AppConfig.jumper.gotoPayResult(paid, goods, 1, "goods_order"));
        assertTrue(app.current() instanceof PayResultActivity);
        assertEquals("1234", text("pay_course_trade_id"));
        assertEquals(app.current().getString(R.string.ali_pay), text("pay_course_trade_way"));
        app.tap("goto_learn");
        assertFalse(app.current() instanceof PayResultActivity);

        // a payment the billing service answers paid (a test's own switch) opens the success page
        pay.Billing.setPaidForTest(true);
        order("g6", "receiver", "张三", "mobile", "13811112222", "address", "北京市海淀区1号");
        app.tap("radio_button3");
        app.tap("mine_activity_order");
        // With billing answering paid, this chain of taps through the order list and the order
        // detail ends on the success page.
        app.tap("btn_goto_pay");
        app.tap("tv_goto_pay");
        app.tap("wx_pay");
        assertTrue(app.current() instanceof PaySuccessActivity);
        app.tap("btn_buy_record");
        assertTrue(app.current() instanceof OrderListActivity);
    }

    // ---- paid orders open what was bought; unpaid orders are cancelled ----

    @Test
    public void paidOrdersOpenWhatWasBought() throws Exception {
        String pkg = order("p_cy_1");
        order("u_cy_2");
        // Only the package order is paid, so the paid list holds one row.
        server.Server.markPaid(pkg);
        open(AppConfig.jumper.gotoOrderPayment());
        assertEquals(1, rows("custom_recycleview_layout"));
        assertEquals("订单编号:" + pkg, text("order_id_tv"));
        app.row("custom_recycleview_layout", 0);
        assertTrue(app.current() instanceof ClassPackageActivity);
    }

    @Test
    public void unpaidOrdersCancelTheSelectedOneAndPayTheRest() throws Exception {
        String pkg = order("p_cy_1");
        String unit = order("u_cy_2");
        open(AppConfig.jumper.gotoOrderUnpay());
        assertEquals(2, rows("custom_recycleview_layout"));
        app.tap("right_text"); // edit
        tapIn("custom_recycleview_layout", 0, R.id.wait_pay_checkbox); // the newest: the unit
        app.tap("edit_delete_btn");
        // The dialog's right button confirms the cancel; afterwards the server holds the unit in
        // state 2 and the package still in 0.
        app.tap("widget_dialog_right");
        assertEquals(1, rows("custom_recycleview_layout"));
        assertEquals("订单编号" + pkg, text("order_title_tv"));
        assertEquals(2, state(unit));
        assertEquals(0, state(pkg));
        app.tap("btn_goto_pay");
        assertTrue(text("pay_course_name").contains("会计从业全程课程包"));
    }

    @Test
    public void deletingWithNothingSelectedCancelsNothing() throws Exception {
        String pkg = order("p_cy_1");
        open(AppConfig.jumper.gotoOrderUnpay());
        app.tap("right_text");
        // With no row checked, delete only shows a toast and the order stays unpaid.
        app.tap("edit_delete_btn");
        assertEquals("请选中要删除的条目", ShadowToast.getTextOfLatestToast());
        assertEquals(0, state(pkg));
    }

    // ---- addresses ----

    @Test
    public void addressesAddedEditedAndDeletedShowInEachList() throws Exception {
        // through the physical goods' order screen, as a person reaches the addresses
        open(AppConfig.jumper.gotoGoodsInfoActivity("g6"));
        // Buying physical goods leads to the address picker, the route a person takes.
        app.tap("tv_buy");
        app.tap("tv_choose_addr");
        assertTrue(app.current() instanceof SelectAddressActivity);
        addAddress("张三", "13811112222", "北京市海淀区1号");
        addAddress("李四", "13811113333", "上海市浦东新区2号");
        // Both saved addresses appear in the picker's list.
        assertEquals(2, rows("recyclerview"));
        app.tap("right_text");
        assertTrue(app.current() instanceof AddressManagerActivity);
        // A tap by id finds the first edit container, so the first address is edited.
        app.tap("item_address_manager_edit_contianer");
        app.type("activity_add_address", "北京市海淀区3号");
        app.tap("right_text");
        assertEquals("北京市海淀区3号", text("item_address"));
        // The second row's edit opens that address and deletes it, after which the server holds
        // one.
        tapIn("recyclerview", 1, R.id.item_address_manager_edit_contianer);
        app.tap("activity_edit_address_delete");
        assertEquals(1, rows("recyclerview"));
        assertEquals(1, addresses().size());
        app.back();
        // The picker behind must agree after going back, still showing the edited address.
        assertEquals(1, rows("recyclerview"));
        assertEquals("北京市海淀区3号", text("item_address"));
    }

    @Test
    public void theChosenDefaultAndThePickedAddressFillTheOrder() throws Exception {
        open(AppConfig.jumper.gotoGoodsInfoActivity("g6"));
        app.tap("tv_buy");
        app.tap("tv_choose_addr");
        addAddress("张三", "13811112222", "北京市海淀区1号");
        addAddress("李四", "13811113333", "上海市浦东新区2号");
        app.tap("right_text");
        // make the second address the default
        tapIn("recyclerview", 1, R.id.layout);
        app.back();
        // Only the second row shows the default mark; getChildAt indexes the laid-out rows, which
        // here are the two addresses.
        assertEquals(View.GONE, list("recyclerview").getChildAt(0).findViewById(R.id.address_default).getVisibility());
        assertEquals(View.VISIBLE, list("recyclerview").getChildAt(1).findViewById(R.id.address_default).getVisibility());
        app.back();
        app.back();
        // A new order screen is filled with the default address.
        app.tap("tv_buy");
        assertEquals("李四", text("tv_recevier_name"));
        app.tap("ll_receiver_container");
        // Picking the first address returns to the confirm screen with that address filled in.
        app.row("recyclerview", 0);
        assertTrue(app.current() instanceof ConfirmOrderActivity);
        assertEquals("张三", text("tv_recevier_name"));
        assertEquals("北京市海淀区1号", text("tv_recevier_addr"));
    }

    @Test
    public void anAddressWithAnInvalidMobileIsNotSaved() throws Exception {
        open(AppConfig.jumper.gotoSelectAddressActivity());
        addAddress("张三", "12345", "北京市海淀区1号");
        // An invalid mobile is refused with a toast, and the server holds no address.
        assertEquals("不是有效的联系方式", ShadowToast.getTextOfLatestToast());
        assertEquals(0, addresses().size());
    }
}
