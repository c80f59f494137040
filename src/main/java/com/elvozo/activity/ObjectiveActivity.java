/*
 * Edits one text section of a resume and saves the whole resume to the server. The resume and the
 * section title arrive in the intent; the title names the screen, forms the input hint and, in
 * saveField, selects which resume field receives the text. The save text in the title bar runs
 * saveField, which checks for input and calls submitResume to post every resume field. A status of
 * "0" posts ResumeSavedEvent and closes the screen.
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

public class ObjectiveActivity extends BaseActivity{

    private ResumeBean resume;
    private String title;
    @ViewInject(R.id.et_objective)
    private EditText inputEdit;

    @Override
    protected int initTitleBar() {
        return R.layout.activity_objective;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusBar(this);
        // The intent is read first so the title bar and, later, the hint can use the section
        // title.
        parseIntentData();
        setMiddleTitle(title);
        setLeftImageVisible(true);
        setRightTextAndVisibility("保存", true);
    }

    @Override
    protected void onTitleBarClick(View view) {
        super.onTitleBarClick(view);
        switch (view.getId()){
            case R.id.right_text:
                saveField();
                break;
            default:
                break;
        }
    }

    private void saveField(){
        // Empty input only shows a toast naming the section, and nothing is sent.
        if (StringUtils.isNullOrEmpty(inputEdit.getText().toString())) {
            ToastUtil.showMessage(title +"不能为空");
        } else {
            // A title matching none of the four cases changes no field but still submits the
            // resume unchanged.
            switch (title){
                case "求职意向":
                    resume.objective = inputEdit.getText().toString();
                    break;
                case "在校成绩":
                    resume.achievement = inputEdit.getText().toString();
                    break;
                case "在校工作经验":
                    resume.experience = inputEdit.getText().toString();
                    break;
                case "个人评价":
                    resume.assessment = inputEdit.getText().toString();
                    break;
                default:
                    break;
            }
            submitResume();
        }
    }

    @Override
    protected void initData() {
        inputEdit.setHint("请输入" + title);
    }

    private void parseIntentData(){
        if(getIntent() != null){
            // The resume arrives as a Serializable extra, so every field sent back comes from the
            // object passed in.
            resume = (ResumeBean) getIntent().getSerializableExtra("message_data");
            title = getIntent().getStringExtra("title");
        }
    }

    private void submitResume(){
        // Without a connection a toast is shown and no loading dialog is opened.
        if (!AccountAppProxy.getInstance().getNetworkManager().isConnected(this)) {
            ToastUtil.showMessage(getString(R.string.no_net));
        } else {
            showLoadingDialog();
            // All resume fields are sent together, not just the edited one.
            final BaseNetParams params = new BaseNetParams("userinfo/upt");
            params.addBodyParameter("name", resume.name);
            params.addBodyParameter("sex", resume.sex);
            params.addBodyParameter("photo", resume.photo);
            params.addBodyParameter("school", resume.school);
            params.addBodyParameter("grade", resume.grade);
            params.addBodyParameter("department", resume.department);
            params.addBodyParameter("objective", resume.objective);
            params.addBodyParameter("achievement", resume.achievement);
            params.addBodyParameter("experience", resume.experience);
            params.addBodyParameter("assessment", resume.assessment);
            L.e("upt:%s", params.toString());
            x.http().post(params, new NetCommonCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    hideLoading();
                    if(result == null){
                        ToastUtil.showMessage(getString(R.string.update_failed));
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // Only status "0" counts as success; any other status hides the
                            // loading dialog and keeps the screen open without a message.
                            if(jsonObject.optString("status").equals("0")){
                                ToastUtil.showMessage(getString(R.string.update_success));
                                // The event lets other screens update once the save succeeds.
                                EventBus.getDefault().post(new ResumeSavedEvent());
                                ObjectiveActivity.this.finish();
                            }
                        } catch (JSONException e) {
                            // A reply that is not valid JSON shows the failure toast.
                            ToastUtil.showMessage(getString(R.string.update_failed));
                            e.printStackTrace();
                        }

                        L.e("upt:%s", result);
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
}
