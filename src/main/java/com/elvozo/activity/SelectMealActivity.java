/*
 * Shows four duration packages for one goods item and turns the chosen one into an order.
 * initTitleBar reads the goods id and creates the loading dialog, and initData posts order/pay.
 * The reply fills the teacher header and the meal grid, and status codes sent to the Handler
 * switch the MultiStateView. Tapping a meal makes it the only selected one. The pay button checks
 * for a selection, locks itself and shows the dialog, then posts order/add; a valid reply opens
 * the pay-way screen, and every outcome unlocks the button and hides the dialog.
 */
package com.elvozo.activity;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvozo.R;
import com.elvozo.adapter.MealAdapter;
import com.elvozo.app.AccountApplication;
import com.elvozo.app.AppContext;
import com.elvozo.app.AccountAppProxy;
import com.elvozo.config.AppConfig;
import com.elvozo.network.BaseNetParams;
import com.elvozo.network.NetCommonCallBack;
import com.elvozo.network.response.PackageSelectedResponse;
import com.elvozo.network.response.PayOrderResponse;
import com.elvozo.utils.StatusBarUtil;
import com.elvozo.utils.LoadingDialog;
import com.elvozo.utils.AppInfoUtils;
import com.elvozo.widget.MultiStateView;
import com.elvozo.widget.WrapGridLayoutManager;
import com.qian.re.android_base.ToastUtil;

import java.util.ArrayList;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

//选择套餐页面
public class SelectMealActivity extends BaseActivity {


    @ViewInject(R.id.multiStateView)
    MultiStateView multiStateView;
    @ViewInject(R.id.teacher_pic)
    ImageView teacherPic;
    @ViewInject(R.id.teacher_name_tv)
    TextView teacherName;
    @ViewInject(R.id.meal_list)
    RecyclerView mealList;
    @ViewInject(R.id.goto_pay)
    TextView payButton;

    /**
     * Header data built by buildMeals from the order/pay reply and read by showTeacherInfo.
     */
    private TeacherMeal teacherMeal;
    private MealAdapter mealAdapter;
    /**
     * Replaced with a new list on each successful load; the click listener and selectMeal always
     * read the current field.
     */
    private ArrayList<Meal> meals;
    private String goodsId;
    private LoadingDialog loadingDialog4;

    /**
     * buildMeals sets this to the 30-day meal, so after a successful load the pay button always
     * has a selection. It is null only before the first load.
     */
    private Meal selectedMeal = null;

    @Event({R.id.goto_pay})
    private void Click(View v) {
        switch (v.getId()) {
            case R.id.goto_pay:
                if (isMealSelected()) {
                    loadingDialog4.show();
                    // Locking the button stops a second order/add from being posted while one is
                    // running; every branch of createOrder unlocks it again.
                    payButton.setClickable(false);
                    createOrder();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 创建订单
     *
     */
    private void createOrder() {
        // When offline, nothing is sent: a toast is shown and the dialog and button are reset at
        // once.
        if (!AppContext.getInstance().getNetworkManager().isConnected(this)) {
            ToastUtil.showMessage(getResources().getString(R.string.no_net));
            loadingDialog4.dismiss();
            payButton.setClickable(true);
        } else {
            BaseNetParams params = new BaseNetParams("order/add");
            params.addBodyParameter("token", AccountAppProxy.getInstance().lazyAccountManager().getAccount().getToken());
            params.addBodyParameter("goodsId", goodsId);
            // The licence is the meal title without its last character, so "30天" becomes "30" and
            // "270天" becomes "270".
            params.addBodyParameter("licence", selectedMeal.title.substring(0, (selectedMeal.title.length() - 1)));
            // 获取订单参数成功, 跳转到选择支付方式界面
            x.http().post(params, new NetCommonCallBack<PayOrderResponse>() {
                @Override
                public void onSuccess(PayOrderResponse response) {
                    // Only a reply that carries a goods id opens the pay-way screen, which gets
                    // the response and its order id as a string.
                    if (response == null || response.getGoodsinfo().getGoodsId() == null) {
                        ToastUtil.showMessage(getResources().getString(R.string.text_data_error));
                    } else {
                        AppConfig.jumper.gotoSelectPayWay(response, "" + response.getGoodsinfo().getOrderId()).startActivity(SelectMealActivity.this.context);
                    }
                    // The dialog and button are reset after both the success and the data-error
                    // branch.
                    loadingDialog4.dismiss();
                    payButton.setClickable(true);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    loadingDialog4.dismiss();
                    payButton.setClickable(true);
                    ToastUtil.showMessage(getResources().getString(R.string.create_order_fail));
                }
            });
        }
    }

    /**
     * 判断是否有选择套餐
     */
    private boolean isMealSelected() {
        // The toast is shown here, so callers that get false need no message of their own.
        if (selectedMeal == null) {
            ToastUtil.showMessage("请选择套餐类型");
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected int initTitleBar() {
        StatusBarUtil.setStatusBar(this);
        //获取包ID
        goodsId = getIntent().getStringExtra("message_data");
        loadingDialog4 = new LoadingDialog(this);
        return R.layout.activity_select_meal;
    }

    @Override
    protected void initView() {
        setLeftImageVisible(true);
        setMiddleTitle("选择套餐");

        setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectMealActivity.this.finish();
            }
        });
    }

    @Override
    protected void initData() {
        fetchPackage();
    }

    /**
     * 选择套餐
     *
     * @param position
     */
    private void selectMeal(int position) {
        // Clears every other flag so exactly one meal is selected. For example, tapping position 2
        // leaves only meals[2].selected true and points selectedMeal at it.
        for (int i = 0; i < meals.size(); i++) {
            if (i == position) {
                meals.get(i).selected = true;
                selectedMeal = meals.get(i);
            } else {
                meals.get(i).selected = false;
            }
        }
        mealAdapter.notifyDataSetChanged();
    }

    /**
     * 设置老师信息
     */
    private void showTeacherInfo() {
        // The span given to buildStyledText starts at the first space in the formatted text. If
        // there is no space, indexOf returns -1.
        String courseTeacher = String.format(context.getString(R.string.course_teacher), teacherMeal.title);
        teacherName.setText(AppInfoUtils.buildStyledText(courseTeacher, courseTeacher.indexOf(" "), courseTeacher.length(),
                context.getResources().getColor(R.color.color_text_999999), 14, false));
        // Loads the teacher logo URL from the reply into the image view, using the application's
        // shared image options.
        x.image().bind(teacherPic, teacherMeal.logo, AccountApplication.getInstance().getImageOptions());
    }

    //获取课程数据
    private void fetchPackage() {
        // When offline, code 257 shows a toast and the error view, whose retry calls initData
        // again.
        if (!AppContext.getInstance().getNetworkManager().isConnected(this)) {
            handler.sendEmptyMessage(257);
        } else {
            requestPackage();
        }
    }

    /**
     * 请求 套餐
     */
    private void requestPackage() {
        BaseNetParams params = new BaseNetParams("order/pay");
        params.addBodyParameter("goodsId", goodsId);
        x.http().post(params, new NetCommonCallBack<PackageSelectedResponse>() {
            @Override
            public void onSuccess(PackageSelectedResponse response) {
                // A reply without a logo counts as a failed load, the same as a null reply.
                if (response == null || response.getLogo() == null) {
                    handler.sendEmptyMessage(257);
                } else {
                    // The order matters: buildMeals creates teacherMeal and meals, which
                    // showTeacherInfo and showMeals then read.
                    buildMeals(response); //构建套餐
                    showTeacherInfo(); //显示老师信息
                    showMeals();   //显示满足需求的套餐
                    handler.sendEmptyMessage(256);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                handler.sendEmptyMessage(257);
            }
        });
    }

    /**
     * 显示满足需求的套餐
     */
    private void showMeals() {
        // The adapter and its click listener are set up on the first successful load; later loads
        // only ask it to redraw.
        if (mealAdapter == null) {
            mealAdapter = new MealAdapter(context, meals);
            mealAdapter.setOnMealClickListener(new MealAdapter.OnMealClickListener() {
                @Override
                public void onMealClick(int position) {
                    meals.get(position).selected = true;
                    selectMeal(position);
                }
            });
            mealList.setAdapter(mealAdapter);
            // Four columns, one per duration, so all four meals fit in one row.
            mealList.setLayoutManager(new WrapGridLayoutManager(context, 4));
            mealList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        } else {
            mealAdapter.notifyDataSetChanged();
        }
        multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
    }

    /**
     * 构建套餐
     *
     * @param response
     */
    private void buildMeals(PackageSelectedResponse response) {
        // Each load rebuilds the list, turning prices into strings by concatenation. The 30-day
        // meal starts selected and becomes selectedMeal, so a new load resets any earlier choice.
        teacherMeal = new TeacherMeal();
        meals = new ArrayList<>();
        Meal meal;
        meal = new Meal("30天", response.getValue30() + "", true);
        selectedMeal = meal;
        meals.add(meal);
        meal = new Meal("90天", response.getValue90() + "", false);
        meals.add(meal);
        meal = new Meal("180天", response.getValue180() + "", false);
        meals.add(meal);
        meal = new Meal("270天", response.getValue270() + "", false);
        meals.add(meal);

        teacherMeal.logo = response.getLogo();
        teacherMeal.title = response.getTitle();
        teacherMeal.meals = meals;
    }

    // 256: 加载成功, 257/259/260: 加载失败
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Codes 257, 259 and 260 all show the same toast and the same error view with its
            // retry.
            switch (msg.what) {
                case 256:
                    multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                    break;
                case 257:
                case 259:
                case 260:
                    ToastUtil.showMessage("网络错误, 请检查网络");
                    multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                    multiStateView.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.textView).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            multiStateView.setViewState(MultiStateView.ViewState.LOADING);
                            // The retry runs initData, which fetches again; a new success rebuilds
                            // meals and the header.
                            initData();
                        }
                    });
                    break;
            }
        }
    };

    /**
     * Holds the logo, title and meal list from one order/pay reply.
     */
    public class TeacherMeal {
        public String logo;
        public String title;
        public ArrayList<Meal> meals;
    }

    /**
     * One duration package. The title is the duration label whose last character is dropped for
     * the licence, the price is kept as a string, and selected is the flag that selectMeal keeps
     * unique.
     */
    public class Meal {
        public String title;
        public String price;
        public boolean selected;

        public Meal(String title, String price, boolean selected) {
            this.title = title;
            this.price = price;
            this.selected = selected;
        }
    }
}
