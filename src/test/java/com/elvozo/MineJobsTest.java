/*
 * Robolectric tests drive the app through an AppDriver against a local test server. They check the
 * Mine tab, income lists, withdrawals, the reward policy page, the institution application,
 * teacher pages and shop lists. Each test starts the server and launches the app first, then
 * closes the app afterwards. Most tests set up backend state through Backend calls (a paid order,
 * a new user) before logging in through the UI, so the screens load figures the test can compare
 * with the server's own answer. Helpers read a view's text by id, dump the current screen as text,
 * read the latest toast and find a RecyclerView nested inside a layout.
 */
package com.elvozo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvozo.activity.AllIncomeActivity;
import com.elvozo.activity.ApplyTeacherActivity;
import com.elvozo.activity.CachedActivity;
import com.elvozo.activity.CashActivity;
import com.elvozo.activity.IncomeActivity;
import com.elvozo.activity.MainTabActivity;
import com.elvozo.activity.MineStudentActivity;
import com.elvozo.activity.MyShopActivity;
import com.elvozo.activity.RewardPolicyActivity;
import com.elvozo.activity.SelectCashCountActivity;
import com.elvozo.activity.SetPersonalActivity;
import com.elvozo.activity.ShopActivity;
import com.elvozo.activity.ShopChildActivity;
import com.elvozo.activity.ShopDetailChildActivity;
import com.elvozo.config.AppConfig;
import com.elvozo.start.AppDriver;
import com.elvozo.widget.recycleviewrefresh.adapter.BaseRecyclerAdapter;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Server;

/** Jobs: the Mine tab, income and withdrawals, applying as a teacher, teacher pages, shops. */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {

    /** Seed accounts (catalog.json): root1 has branches shop2 and shop3; shop4 is shop2's branch. */
    private static final String ROOT1 = "13800000001", SHOP2 = "13800000002", SHOP3 = "13800000003",
            SHOP4 = "13800000004", TEACHER = "13900000001";
    /**
     * JUnit builds a new test instance for every test method, so each test gets its own driver.
     */
    private final AppDriver app = new AppDriver();

    @Before
    public void launch() {
        // The server is started before the app is launched, and the Backend helpers in each test
        // also rely on it.
        AppDriver.startServer();
        app.launch();
    }

    @After
    public void close() {
        app.close();
    }

    /** The buyer orders the goods and the order is paid: the buyer's parents in the shop tree earn rebates. */
    private static void paidOrder(String buyer, String... order) throws Exception {
        // Builds the key/value list for order/add with the buyer's token as the first pair,
        // followed by the caller's pairs: ("goodsId", "g1") becomes token, <token>, goodsId, g1,
        // so order must hold whole pairs.
        String[] kv = new String[order.length + 2];
        kv[0] = "token";
        kv[1] = Backend.token(buyer, "123456");
        System.arraycopy(order, 0, kv, 2, order.length);
        // The new order id is marked paid directly on the server without any pay screen, and the
        // test fails at once if markPaid returns false.
        assertTrue(Server.markPaid(Backend.api("order/add", kv).getAsJsonObject().get("orderId").getAsString()));
    }

    private static JsonObject mine(String mobile) throws Exception {
        // Fetches the user's own figures straight from the backend, which serve as the expected
        // values the Mine screens must show; every account here uses the same password.
        return Backend.api("user/my", "token", Backend.token(mobile, "123456")).getAsJsonObject();
    }

    private String text(String id) {
        return ((TextView) app.find(id)).getText().toString();
    }

    private String screen() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // An autoflushing stream into a byte buffer captures the driver's text dump of the current
        // screen, which tests search for "id: text" fragments.
        app.print(new PrintStream(out, true));
        return out.toString();
    }

    private static String toast() {
        // Only the most recent toast is returned, so each check must come right after the action
        // that raised it.
        return ShadowToast.getTextOfLatestToast();
    }

    private RecyclerView list() {
        // The custom list layout wraps its RecyclerView, so the search goes down through its
        // children.
        return findRecycler(app.find("custom_recycleview_layout"));
    }

    /**
     * Depth-first search that returns the view itself when it is a RecyclerView, otherwise the
     * first one found among its children in order. It returns null when there is none, including
     * for a leaf view, where the loop condition fails at once.
     */
    private static RecyclerView findRecycler(View v) {
        if (v instanceof RecyclerView) return (RecyclerView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView found = findRecycler(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void mineTabShowsProfileIncomeAndCountersAndOpensItsLinks() throws Exception {
        // The record counter asserted below as 1 matches shop2's single branch, shop4, in the seed
        // accounts; the paid order gives shop2 income before the screen loads.
        paidOrder(SHOP4, "goodsId", "g1");
        Backend.logIn(app, SHOP2, "123456");
        JsonObject my = mine(SHOP2);
        assertEquals(SHOP2, text("mine_activity_account_number"));
        assertEquals("邀请人: 总店", text("mine_activity_invite"));
        // Income arrives as an integer in hundredths and is shown to two places, so 850 becomes
        // 8.50.
        assertEquals(String.format("%.2f", my.get("income").getAsInt() / 100.0), text("mine_activity_mycollection"));
        // This view shows the cashed total from the server, whatever its id says.
        assertEquals(my.get("cashed").getAsString(), text("mine_activity_myteacher"));
        assertEquals("1", text("mine_activity_record"));
        // Each pair is a tap target and the activity it must open; several ids do not match their
        // destination, for example mine_activity_apply_teacher opens the cash screen.
        Object[][] links = {{"mine_activity_collection", AllIncomeActivity.class},
                {"mine_activity_myteacher_layout", CachedActivity.class}, {"mine_activity_record_layout", ShopDetailChildActivity.class},
                {"mine_activity_shop", MyShopActivity.class}, {"mine_activity_apply_teacher", CashActivity.class},
                {"mine_activity_apply_body", ApplyTeacherActivity.class}};
        for (Object[] link : links) {
            app.tap((String) link[0]);
            assertEquals(link[1], app.current().getClass());
            // Going back must return to the main tab every time, so each link is tried from the
            // same starting screen.
            app.back();
            assertTrue(app.current() instanceof MainTabActivity);
        }
    }

    @Test
    public void incomeRecordsListTheRebatesOfPaidOrdersInTheShopTree() throws Exception {
        // shop4's paid g3 order must show up on root1's income list as an 8.00 rebate, in a row
        // naming shop4's shop.
        paidOrder(SHOP4, "goodsId", "g3");
        Backend.logIn(app, ROOT1, "123456");
        app.tap("mine_activity_collection");
        String rows = screen();
        // The screen dump is the assertion message, so a failure prints what was actually shown.
        assertTrue(rows, rows.contains("tv_order_income: 8.00元") && rows.contains("tv_order_account: 东区二店"));
    }

    @Test
    public void aWithdrawalOfAChosenAmountIsListedAndCounted() throws Exception {
        // An order of four g4 gives shop2 enough income that the last amount in the list, 300, is
        // allowed.
        paidOrder(SHOP4, "goodsId", "g4", "count", "4");
        Backend.logIn(app, SHOP2, "123456");
        int cashed = mine(SHOP2).get("cashed").getAsInt();
        app.tap("mine_activity_apply_teacher");
        app.type("name", "wx-shop2");
        app.tap("tv_cash_count");
        assertTrue(app.current() instanceof SelectCashCountActivity);
        ListView amounts = (ListView) app.find("lv_cash_count");
        // Picks the last row of the amount list; the test expects it to read 300.
        app.row("lv_cash_count", amounts.getAdapter().getCount() - 1);
        assertEquals("300", text("tv_cash_number"));
        app.tap("submit");
        assertEquals("申请提现成功, 1-3个工作日内到账", toast());
        assertTrue(app.current() instanceof MainTabActivity);
        // The cashed counter must grow by exactly the amount withdrawn, so 0 before gives 300
        // after.
        assertEquals(String.valueOf(cashed + 300), text("mine_activity_myteacher"));
        app.tap("mine_activity_myteacher_layout");
        String rows = screen();
        assertTrue(rows, rows.contains("cache: 提现金额: 300元") && rows.contains("cache_type: 提现类型: 微信"));
        // opened with figures the server no longer holds: a sum over what is left, in yuan, is refused
        JsonObject my = mine(SHOP2);
        // Computes the smallest multiple of 300 above the balance left, in yuan. With income
        // 100000 and cashed 300, the balance is 1000 - 300 = 700; 700 / 300 = 2, plus one is 3,
        // giving 900.
        int over = ((my.get("income").getAsInt() / 100 - my.get("cashed").getAsInt()) / 300 + 1) * 300;
        // The income extra is in hundredths, so the screen believes this sum is available although
        // the server's balance cannot cover it.
        app.start(cash(String.valueOf(over * 100)));
        app.type("name", "wx-shop2");
        app.tap("tv_cash_count");
        // The test expects the first row to equal the whole computed sum.
        app.row("lv_cash_count", 0);
        assertEquals(String.valueOf(over), text("tv_cash_number"));
        app.tap("submit");
        assertEquals("提现金额不足", toast());
        // A refused withdrawal must leave the server's cashed total unchanged.
        assertEquals(my.get("cashed").getAsInt(), mine(SHOP2).get("cashed").getAsInt());
    }

    @Test
    public void aWithdrawalNeedsIncomeAnAccountAndAnAmountWithinTheBalance() throws Exception {
        // A new user has no income, so opening the cash screen from the Mine tab is refused with a
        // toast and no screen opens.
        String mobile = Backend.newUser();
        Backend.logIn(app, mobile, "123456");
        app.tap("mine_activity_apply_teacher");
        assertEquals("提现金额不足", toast());
        // opened with figures the server no longer holds: submitting asks the server again
        app.start(cash("60000"));
        // Checks run in a fixed order: an empty account is reported first, then a missing amount,
        // then the server's balance.
        app.tap("submit");
        assertEquals("提现账号不能为空", toast());
        app.type("name", "wx-" + mobile);
        app.tap("submit");
        assertEquals("请先选择提现金额", toast());
        app.tap("tv_cash_count");
        app.row("lv_cash_count", 0);
        // 60000 hundredths is 600 yuan, the amount the first row offers.
        assertEquals("600", text("tv_cash_number"));
        app.tap("submit");
        assertEquals("提现金额不足", toast());
        // Nothing may be cashed on the server, whatever figures the screen held.
        assertEquals(0, mine(mobile).get("cashed").getAsInt());
        app.back();
        // 29900 hundredths is 299 yuan, under 300. The picker then shows a shortfall line, and
        // picking it returns to the cash screen with an amount of 0.
        app.start(cash("29900"));
        app.tap("tv_cash_count");
        assertTrue(screen().contains("tv_cash_count: 可提现金额不足300"));
        app.row("lv_cash_count", 0);
        assertTrue(app.current() instanceof CashActivity);
        assertEquals("0", text("tv_cash_number"));
    }

    private static Intent cash(String income) {
        // Opens the cash screen directly with the given income (in hundredths, as text) and
        // nothing cashed, bypassing the figures the Mine tab would pass.
        return new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), CashActivity.class))
                .putExtra("all_income", income).putExtra("has_cashed", "0");
    }

    @Test
    public void theRewardPolicyPageShowsTheBundledPolicy() throws Exception {
        Activity page = app.start(new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), RewardPolicyActivity.class)));
        WebView web = (WebView) app.find("activity_reward_policy_wv");
        // The page must load the bundled asset, not a remote page.
        assertEquals("file:///android_asset/RewardPolicy.html", shadowOf(web).getLastLoadedUrl());
        // Opening the asset confirms the file is packaged, since open throws when it is absent.
        page.getAssets().open("RewardPolicy.html").close();
    }

    @Test
    public void applyingAsAnInstitutionSendsNameAndPhone() throws Exception {
        Backend.logIn(app, Backend.newUser(), "123456");
        app.tap("mine_activity_apply_body");
        assertEquals("申请成为机构", text("middle_title"));
        app.type("name", "Tom");
        app.type("telephone", "13912345678");
        app.tap("submit");
        // A Latin-letter name is refused with the name format message, and the app stays on the
        // form.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.name_format_error), toast());
        app.type("name", "张三");
        app.tap("submit");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.submit_success), toast());
        assertTrue(app.current() instanceof MainTabActivity);
    }

    @Test
    public void aTeacherSeesTheirMinePageIncomeAndStudents() throws Exception {
        // Eleven buyers of teacher course t1 in all; the last one is kept and is expected on the
        // first screen of students.
        for (int i = 0; i < 10; i++) paidOrder(Backend.newUser(), "goodsId", "t1", "licence", "30");
        String student = Backend.newUser();
        paidOrder(student, "goodsId", "t1", "licence", "30");
        Backend.logIn(app, TEACHER, "123456");
        assertTrue(app.find("mine_activity_set").isShown()); // a teacher's Mine tab keeps Settings and logout
        // The teacher page is reached through the app's route object rather than a tap, and settle
        // lets it finish loading.
        AppConfig.jumper.gotoMineDaydays("t1").startActivity(app.current());
        app.settle();
        assertEquals("王明", text("tv_activity_mine_daydays_name"));
        JsonObject info = Backend.api("teacher/info", "token", Backend.token(TEACHER, "123456")).getAsJsonObject();
        // The income view shows the server's total with a currency sign in front.
        assertEquals("¥" + info.get("total").getAsString(), text("tv_activity_mine_daydays_income"));
        assertEquals(info.get("studentCount").getAsString(), text("tv_activity_mine_daydays_studnet"));
        app.tap("activity_mine_daydays_income");
        assertTrue(app.current() instanceof IncomeActivity);
        assertTrue(screen().contains("income_name: 王明 30天"));
        app.back();
        app.tap("activity_mine_daydays_students");
        assertTrue(app.current() instanceof MineStudentActivity);
        assertTrue(screen().contains("name: " + student));
        // Scrolling far past the end makes the list load any further rows before the total line is
        // read.
        findRecycler(app.find("activity_mine_students_refresh")).scrollBy(0, 100000);
        app.settle();
        assertEquals("一共" + info.get("studentCount").getAsString() + "位学生", text("tv_activity_teacher_students_count"));
    }

    @Test
    public void theShopTabPagesThroughAllShopsAndOpensAShop() throws Exception {
        while (Backend.api("user/lstShop").getAsJsonArray().size() < 21) Backend.newUser();
        int shops = Backend.api("user/lstShop").getAsJsonArray().size();
        app.tap("radio_button1");
        assertEquals("店铺", text("radio_button1"));
        RecyclerView list = list();
        int rows = 0;
        // Scrolls to the end and settles until the item count stops growing; after that every shop
        // must be in the adapter exactly once.
        while (list.getAdapter().getItemCount() > rows) {
            rows = list.getAdapter().getItemCount();
            list.scrollBy(0, 100000);
            app.settle();
        }
        assertEquals(shops, ((BaseRecyclerAdapter<?>) list.getAdapter()).getData().size());
        list.scrollToPosition(0);
        app.settle();
        // The first row's title is read before it is tapped, to compare with the name on the shop
        // page.
        String first = ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.title)).getText().toString();
        app.row("custom_recycleview_layout", 0);
        assertTrue(app.current() instanceof MyShopActivity);
        assertEquals(first, text("shop_name"));
    }

    @Test
    public void myBranchShopsOpenTheBranchsShopPage() throws Exception {
        Backend.logIn(app, ROOT1, "123456");
        // On root1's tab the record layout opens the list of its two branches.
        app.tap("mine_activity_record_layout");
        assertEquals("我的分店", text("middle_title"));
        String rows = screen();
        assertTrue(rows, rows.contains("title: 东区分店") && rows.contains("title: 西区分店"));
        app.row("custom_recycleview_layout", 0);
        assertTrue(app.current() instanceof MyShopActivity);
        assertEquals("东区分店", text("shop_name"));
        // shop2's page counts one branch and lists shop4's shop.
        assertEquals("分店1家", text("child_shop"));
        assertTrue(screen().contains("title: 东区二店"));
    }

    @Test
    public void myShopPageReloadsItsFiguresWhenPersonalSettingsClose() throws Exception {
        Backend.logIn(app, SHOP2, "123456");
        app.tap("mine_activity_shop");
        // The order is paid after the shop page has loaded, so its income figure is stale until
        // the page reloads.
        paidOrder(SHOP4, "goodsId", "g5");
        app.tap("update_shop_data");
        assertTrue(app.current() instanceof SetPersonalActivity);
        // Closing the settings screen must make the shop page fetch again, after which the income
        // matches the server.
        app.back();
        assertEquals(String.format("店铺收入%.2f元", mine(SHOP2).get("income").getAsInt() / 100.0), text("income"));
    }

    @Test
    public void theRootShopListOpensAShopsBranches() throws Exception {
        Backend.logIn(app, SHOP3, "123456");
        app.start(new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), ShopActivity.class)));
        String rows = screen();
        // Shops are labelled by the last four digits of the owner's mobile behind asterisks.
        assertTrue(rows, rows.contains("course_title: ****0002 的店铺") && rows.contains("course_title: ****0003 的店铺"));
        assertTrue(rows, rows.contains("course_details_people: 1 家分店"));
        // Row 1 is shop3, which has no branches, so only a toast appears; row 0 is shop2, which
        // opens its branch list.
        app.row("activity_shop_card", 1);
        assertEquals("该店铺没有分店", toast());
        app.row("activity_shop_card", 0);
        assertTrue(app.current() instanceof ShopChildActivity);
        assertEquals("****0002的店铺详情", text("middle_title"));
        assertTrue(screen().contains("course_title: ****0004 的店铺"));
    }
}
