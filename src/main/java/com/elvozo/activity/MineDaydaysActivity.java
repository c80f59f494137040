/*
 * Shows a teacher profile with name, total income, student count and avatar, and links to income,
 * student, feedback and message screens. initData first draws any response cached in
 * MINE_DAYDAYS_TEACHER_STORAGE, then, if the network is connected, posts the token to
 * "teacher/info". A response with a non-empty name is drawn and replaces the cache; an empty name
 * or an error only shows a toast and leaves the cached view in place.
 */
package com.elvozo.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvozo.R;
import com.elvozo.app.AppContext;
import com.elvozo.modle.MineDaydaysCachePrimary;
import com.elvozo.network.BaseNetParams;
import com.elvozo.network.NetCommonCallBack;
import com.elvozo.network.response.MineDaydaysResponse;
import com.elvozo.utils.StatusBarUtil;
import com.qian.re.android_base.ToastUtil;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MineDaydaysActivity extends BaseActivity {
    @ViewInject(R.id.mine_activity_avatar)
    private ImageView avatarView;
    @ViewInject(R.id.tv_activity_mine_daydays_name)
    private TextView nameView;
    @ViewInject(R.id.tv_activity_mine_daydays_income)
    private TextView incomeView;
    @ViewInject(R.id.tv_activity_mine_daydays_studnet)
    private TextView studentCountView;

    private ImageOptions imageOptions;

    @Override
    protected int initTitleBar() {
        // Status bar styling is applied here, before the layout id is returned.
        StatusBarUtil.setStatusBar(MineDaydaysActivity.this);
        return R.layout.activity_mine_daydays;
    }

    @Override
    protected void initView() {
        hideTitleBar();
    }

    /**
     * Title bar clicks do nothing; the title bar is hidden in initView.
     */
    @Override
    protected void onTitleBarClick(View v) {

    }

    /**
     * The back image finishes this activity; the other handled ids open their screens.
     */
    @Event({R.id.mine_activity_avatar, R.id.activity_daydays_left_image, R.id.activity_mine_daydays_income, R.id.activity_mine_daydays_students, R.id.mine_message, R.id.feedback})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.activity_daydays_left_image:
                MineDaydaysActivity.this.finish();
                break;

            case R.id.activity_mine_daydays_income:
                jumper.gotoIncome().startActivity(this);
                break;

            case R.id.activity_mine_daydays_students:
                jumper.gotoMineStudent().startActivity(this);
                break;

            case R.id.feedback:
                jumper.gotoFeedBack().startActivity(this);
                break;

            case R.id.mine_message:
                jumper.gotoMyMessage().startActivity(this);
                break;
        }
    }

    @Override
    protected void initData() {
        //avatar
        imageOptions = new ImageOptions.Builder()
                .setRadius(DensityUtil.dip2px(5))
                .setCrop(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.mipmap.teacher_mine_head)
                .setFailureDrawableId(R.mipmap.teacher_mine_head)
                .setCircular(true)
                .build();

        // Draws the cached response first so the page has content offline or while the request
        // runs.
        if(MINE_DAYDAYS_TEACHER_STORAGE.get() != null && MINE_DAYDAYS_TEACHER_STORAGE.get().mineDaydaysResponse != null){
            showTeacherInfo(MINE_DAYDAYS_TEACHER_STORAGE.get().mineDaydaysResponse);
        }

        checkNetworkAndLoad();
    }

    private void checkNetworkAndLoad() {
        // When offline only a toast shows; the cached data drawn above stays.
        if (!AppContext.getInstance().getNetworkManager().isConnected(this)) {
            ToastUtil.showMessage(getResources().getString(R.string.no_net));
        } else {
            loadTeacherInfo();
        }
    }

    private void loadTeacherInfo() {
        BaseNetParams params = new BaseNetParams("teacher/info");
        params.addBodyParameter("token", AppContext.getInstance().getAccountManager().getAccount().getToken());
        x.http().post(params, new NetCommonCallBack<MineDaydaysResponse>() {
            @Override
            public void onSuccess(MineDaydaysResponse mineDaydaysResponse) {
                // An empty name counts as a failed load: toast, with view and cache unchanged.
                if (null != mineDaydaysResponse && !mineDaydaysResponse.getName().equals("")) {
                    showTeacherInfo(mineDaydaysResponse);
                    cacheTeacherInfo(mineDaydaysResponse);
                } else {
                    ToastUtil.showMessage(getResources().getString(R.string.net_error_check_net));
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
                ToastUtil.showMessage(getResources().getString(R.string.net_error_check_net));
            }
        });
    }

    private void cacheTeacherInfo(MineDaydaysResponse mineDaydaysResponse) {
        // Deleting before saving leaves only the latest response in the cache.
        MINE_DAYDAYS_TEACHER_STORAGE.delete();
        MINE_DAYDAYS_TEACHER_STORAGE.save(new MineDaydaysCachePrimary(mineDaydaysResponse));
    }

    /**
     * Total is shown as returned with a ¥ prefix and no cents conversion, and getImage is bound as
     * a full URL with no host prefix.
     */
    private void showTeacherInfo(MineDaydaysResponse mineDaydaysResponse) {
        nameView.setText(mineDaydaysResponse.getName());
        incomeView.setText("¥" + mineDaydaysResponse.getTotal());
        studentCountView.setText("" + mineDaydaysResponse.getStudentCount());
        x.image().bind(avatarView, mineDaydaysResponse.getImage(), imageOptions);
    }
}
