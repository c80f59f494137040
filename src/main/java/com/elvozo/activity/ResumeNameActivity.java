/*
 * Edits one short text field of a resume received in the intent, with the title extra choosing
 * which field. Saving copies the input into the matching ResumeBean field and posts all fields to
 * userinfo/upt. On status "0" it posts ResumeSavedEvent so the profile screen refetches, then
 * closes.
 */
package com.elvozo.activity;

import android.view.View;
import android.widget.EditText;

import com.elvozo.R;
import com.elvozo.app.AccountAppProxy;
import com.elvozo.event.ResumeSavedEvent;
import com.elvozo.been.ResumeBean;
import com.elvozo.network.BaseNetParams;
import com.elvozo.network.NetCommonCallBack;
import com.elvozo.utils.StatusBarUtil;
import com.elvozo.utils.StringUtils;
import com.qian.re.android_base.ToastUtil;
import com.qian.re.android_base.log.L;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 姓名，性别，学校，专业，年级
 */

public class ResumeNameActivity extends BaseActivity {
    /**
     * Serves as the screen title, the input hint and the switch key in submitEdit; only the five
     * labels listed there store the input.
     */
    private String title;
    @ViewInject(R.id.name)
    EditText etInput;
    /**
     * Read from the "message_data" extra; submitEdit and uploadResumeInfo both need it to be
     * present.
     */
    private ResumeBean resumeBean;

    @Override
    protected int initTitleBar() {
        return R.layout.activity_resume_name;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusBar(this);
        // Extras must be read before the title is set, since the title comes from them.
        readIntentExtras();
        setMiddleTitle(title);
        setLeftImageVisible(true);
        setRightTextAndVisibility("保存", true);
    }

    @Override
    protected void initData() {
        etInput.setHint("请输入" + title);
    }

    @Override
    protected void onTitleBarClick(View v) {
        // The base class handles its own title-bar clicks first; only the right-hand 保存 text
        // saves.
        super.onTitleBarClick(v);
        switch (v.getId()) {
            case R.id.right_text:
                submitEdit();
                break;
        }
    }

    private void submitEdit() {
        // Empty input is rejected with a toast and nothing is sent.
        if (StringUtils.isNullOrEmpty(etInput.getText().toString())) {
            ToastUtil.showMessage(title + "不能为空");
        } else {
            // A title outside these cases changes no field but still uploads the unchanged resume.
            switch (title) {
                case "姓名":
                    resumeBean.name = etInput.getText().toString();
                    break;
                case "性别":
                    resumeBean.sex = etInput.getText().toString();
                    break;
                case "学校":
                    resumeBean.school = etInput.getText().toString();
                    break;
                case "专业":
                    resumeBean.department = etInput.getText().toString();
                    break;
                case "年级":
                    resumeBean.grade = etInput.getText().toString();
                    break;
            }
            uploadResumeInfo();
        }

    }

    private void readIntentExtras() {
        if (getIntent() != null) {
            resumeBean = (ResumeBean) getIntent().getSerializableExtra("message_data");
            title = getIntent().getStringExtra("title");
        }

    }

    /**
     * Unlike the profile screen's version, every value comes from resumeBean, so fields not edited
     * here are sent back as they were received.
     */
    private void uploadResumeInfo() {

        if (!AccountAppProxy.getInstance().getNetworkManager().isConnected(this)) {
            ToastUtil.showMessage(getString(R.string.no_net));
            return;
        }
        showLoadingDialog();
        BaseNetParams params = new BaseNetParams("userinfo/upt");
        params.addBodyParameter("name", resumeBean.name);
        params.addBodyParameter("sex", resumeBean.sex);
        params.addBodyParameter("photo", resumeBean.photo );
        params.addBodyParameter("school", resumeBean.school);
        params.addBodyParameter("grade", resumeBean.grade);
        params.addBodyParameter("department", resumeBean.department);
        params.addBodyParameter("objective", resumeBean.objective);
        params.addBodyParameter("achievement", resumeBean.achievement);
        params.addBodyParameter("experience", resumeBean.experience);
        params.addBodyParameter("assessment", resumeBean.assessment);
        L.e("upt:%s", params.toString());
        x.http().post(params, new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String resultStr) {
                hideLoading();
                if (resultStr == null) {
                    ToastUtil.showMessage(getString(R.string.update_failed));
                } else {
                    try {
                        JSONObject ret = new JSONObject(resultStr);
                        // Only status "0" posts the event and closes the screen; any other status
                        // leaves it open with no message, so the user can retry.
                        if (ret.optString("status").equals("0")) {
                            ToastUtil.showMessage(getString(R.string.update_success));
                            EventBus.getDefault().post(new ResumeSavedEvent());
                            finish();
                        }
                    } catch (JSONException e) {
                        ToastUtil.showMessage(getString(R.string.update_failed));
                        e.printStackTrace();

                    }
                    L.e("upt:%s", resultStr);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                hideLoading();
                ToastUtil.showMessage(getString(R.string.update_failed));
                L.e("upt:%s", "error");
                L.e("upt:%s", ex.toString());
            }
        });

    }
}
