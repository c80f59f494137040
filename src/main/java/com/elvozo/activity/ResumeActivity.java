/*
 * Shows the signed-in user's resume profile: fetchUserInfo loads it from userinfo/get into
 * resumeBean, and showUserInfo copies it into the views. Sex and grade are edited in place, and
 * each change posts the whole on-screen form to userinfo/upt. The other rows open editor screens
 * that post ResumeSavedEvent after a save, and EventBus delivers it here to trigger a refetch. An
 * avatar goes from camera or gallery through onActivityResult to a multipart upload, whose
 * returned path is then saved with the form. A connectivity receiver retries the fetch when the
 * network returns, but only after the first attempt has ended and while no fetch has succeeded
 * yet.
 */
package com.elvozo.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elvozo.R;
import com.elvozo.app.AccountApplication;
import com.elvozo.app.AccountAppProxy;
import com.elvozo.app.AppContext;
import com.elvozo.event.ResumeSavedEvent;
import com.elvozo.been.ResumeBean;
import com.elvozo.network.BaseNetParams;
import com.elvozo.network.NetCommonCallBack;
import com.elvozo.utils.FileUtils;
import com.elvozo.utils.StatusBarUtil;
import com.elvozo.utils.StringUtils;
import com.qian.re.android_base.ToastUtil;
import com.qian.re.android_base.log.L;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.DensityUtil;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 我的简历--个人资料
 */

public class ResumeActivity extends BaseActivity {
    /**
     * Round, center-cropped avatar options with default_head as the loading and failure image;
     * built in initData before the first fetch, so showUserInfo can use them.
     */
    private ImageOptions imageOptions;
    /**
     * Bottom sheet offering camera, gallery or cancel; built once in initData and shown from the
     * logo row.
     */
    private Dialog logoDialog;
    /**
     * Bottom sheet with four grade choices; each choice updates tvClass and uploads the form
     * immediately.
     */
    private Dialog classDialog;
    @ViewInject(R.id.activity_resume_tv_name)
    TextView tvName;
    @ViewInject(R.id.activity_resume_tv_school)
    TextView tvSchool;
    @ViewInject(R.id.activity_resume_tv_profession)
    TextView tvProfession;
    @ViewInject(R.id.activity_resume_tv_class)
    TextView tvClass;
    @ViewInject(R.id.activity_resume_tv_career_objective)
    TextView tvCareerObjective;
    @ViewInject(R.id.activity_resume_tv_school_achievement)
    TextView tvSchoolAchievement;
    @ViewInject(R.id.activity_resume_tv_school_experience)
    TextView tvSchoolExperience;
    @ViewInject(R.id.activity_resume_tv_evaluation)
    TextView tvEvaluation;
    @ViewInject(R.id.rg)
    RadioGroup rgSex;
    @ViewInject(R.id.rb_man)
    RadioButton rbMan;
    @ViewInject(R.id.rb_women)
    RadioButton rbWomen;
    @ViewInject(R.id.resume_activity_logl)
    ImageView ivLogo;

    /**
     * Server-side avatar path, taken from the fetched resume or from the upload reply and sent as
     * the photo field; showUserInfo prefixes it with the host URL to display it.
     */
    private String photoUrl;
    private String photoFileName;
    /**
     * Local path of the image just picked or taken; reset on each activity result and also the
     * source that updateAvatar binds to ivLogo.
     */
    private String filePath;
    /**
     * File the camera writes into; created in openCamera and checked again when request 101
     * returns.
     */
    private File photoFile;
    private NetReceiver netReceiver;
    /**
     * Same string as ConnectivityManager.CONNECTIVITY_ACTION; used both to register the receiver
     * and to check incoming intents.
     */
    private String connectivityAction = "android.net.conn.CONNECTIVITY_CHANGE";
    /**
     * Set to true by the first successful fetch and never reset, after which connectivity
     * broadcasts no longer refetch.
     */
    private boolean connected = false;
    /**
     * True until the first fetch attempt ends by success, error or an offline check; while it is
     * true the receiver ignores broadcasts, so one arriving during the initial load starts no
     * second fetch.
     */
    private boolean firstLoad = true;
    /**
     * Sex sent with every upload; defaults to 男, then is replaced by the fetched value (which may
     * be null) and by radio changes.
     */
    private String sex = "男";


    /**
     * R.id.back is in the list but falls to default, so for it this method only refreshes
     * resumeBean from the views.
     */
    @Event({R.id.activity_resume_logo, R.id.activity_resume_name, R.id.activity_resume_school, R.id.activity_resume_profession, R.id.activity_resume_class,
            R.id.activity_resume_career_objective, R.id.activity_resume_school_achievement, R.id.activity_resume_school_experience, R.id.activity_resume_evaluation, R.id.back})
    private void click(View v) {
        // Until a fetch succeeds there is no resume to edit, so a tap fetches it again.
        if (resumeBean == null) {
            loadUserInfoIfOnline();
            return;
        }
        // Copies the on-screen values into resumeBean so the editor receives in-place changes to
        // sex, grade and avatar that a refetch has not yet brought back.
        collectFormData();
        switch (v.getId()) {
            case R.id.activity_resume_logo:
                if (logoDialog != null) logoDialog.show();
                break;
            case R.id.activity_resume_name:
                // Editor screens get resumeBean plus a title that selects the field. On a
                // successful save they post ResumeSavedEvent, which reloads this screen.
                jumper.gotoResumeNameActivity(resumeBean, "姓名").startActivity(this);
                break;
            case R.id.activity_resume_school:
                jumper.gotoResumeNameActivity(resumeBean, "学校").startActivity(this);
                break;
            case R.id.activity_resume_profession:
                jumper.gotoResumeNameActivity(resumeBean, "专业").startActivity(this);
                break;
            case R.id.activity_resume_class:
                classDialog.show();
                break;
            case R.id.activity_resume_career_objective:
                // Long-text fields go to a second editor screen, again chosen by the title string.
                jumper.gotoObjectiveActivity(resumeBean, "求职意向").startActivity(this);
                break;
            case R.id.activity_resume_school_achievement:
                jumper.gotoObjectiveActivity(resumeBean, "在校成绩").startActivity(this);
                break;
            case R.id.activity_resume_school_experience:
                jumper.gotoObjectiveActivity(resumeBean, "在校工作经验").startActivity(this);
                break;
            case R.id.activity_resume_evaluation:
                jumper.gotoObjectiveActivity(resumeBean, "个人评价").startActivity(this);
                break;
            default:
                break;
        }
    }

    /**
     * Reads the views, photoUrl and sex rather than the server copy; it needs resumeBean to be
     * non-null, which click checks before calling it.
     */
    private void collectFormData() {
        resumeBean.photo = photoUrl;
        resumeBean.name = tvName.getText().toString();
        resumeBean.sex = sex;
        resumeBean.school = tvSchool.getText().toString();
        resumeBean.department = tvProfession.getText().toString();
        resumeBean.grade = tvClass.getText().toString();
        resumeBean.objective = tvCareerObjective.getText().toString();
        resumeBean.achievement = tvSchoolAchievement.getText().toString();
        resumeBean.experience = tvSchoolExperience.getText().toString();
        resumeBean.assessment = tvEvaluation.getText().toString();

    }

    /**
     * EventBus calls onEventMainThread methods on the UI thread; the refetch redraws every field
     * from the server, including the one just saved.
     */
    public void onEventMainThread(ResumeSavedEvent event) {
        L.e("Resumeevent: %s","event");
        loadUserInfoIfOnline();
    }

    /**
     * Builds the dialog but does not show it: a full-width sheet pinned to the bottom. Because it
     * is not cancelable, only its own buttons close it.
     */
    private void showLogoDialog() {
        View logoView = LayoutInflater.from(this).inflate(R.layout.dialog_logo, null);
        logoDialog = new Dialog(this, R.style.ShareDialogStyle);
        // Window features must be requested before content is set, or Android throws.
        logoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        logoDialog.setCancelable(false);
        logoDialog.getWindow().setContentView(logoView);
        WindowManager.LayoutParams ps = logoDialog.getWindow().getAttributes();
        ps.width = ViewGroup.LayoutParams.MATCH_PARENT;
        ps.gravity = Gravity.BOTTOM | Gravity.LEFT;
        logoDialog.getWindow().setAttributes(ps);
        // Each action dismisses the sheet after starting its intent; the picked or captured image
        // comes back in onActivityResult.
        logoView.findViewById(R.id.take).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCamera();
                logoDialog.dismiss();

            }
        });
        logoView.findViewById(R.id.pick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGallery();
                logoDialog.dismiss();
            }
        });
        logoView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logoDialog.dismiss();

            }
        });
    }

    @Override
    protected int initTitleBar() {
        // Supplies the layout resource for the whole screen to the base class.
        return R.layout.activity_resume;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusBar(this);
        setMiddleTitle(getString(R.string.personal_title));
        setLeftImageVisible(true);
    }


    @Override
    protected void initData() {
        // EventBus throws if the same subscriber registers twice, so the check lets this run again
        // safely.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        bindSexListener();
        showLogoDialog();
        showClassDialog();
        L.e("userid: %s",AccountAppProxy.getInstance().lazyAccountManager().getAccount().getUserId());
        registerNetReceiver();
        initImageOptions();
        loadUserInfoIfOnline();
    }

    /**
     * Uses the same bottom-sheet setup as the logo dialog and, like it, only builds the dialog.
     */
    private void showClassDialog() {
        View gradeView = LayoutInflater.from(this).inflate(R.layout.dialog_class, null);
        classDialog = new Dialog(this, R.style.ShareDialogStyle);
        classDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        classDialog.setCancelable(false);
        classDialog.getWindow().setContentView(gradeView);
        // The attributes object is taken from logoDialog's window, so this needs showLogoDialog to
        // have run.
        WindowManager.LayoutParams ps = logoDialog.getWindow().getAttributes();
        ps.width = ViewGroup.LayoutParams.MATCH_PARENT;
        ps.gravity = Gravity.BOTTOM | Gravity.LEFT;
        classDialog.getWindow().setAttributes(ps);
        // Each choice sets the label before uploading because uploadResumeInfo reads the grade
        // from tvClass.
        gradeView.findViewById(R.id.grade_one).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvClass.setText("大一");
                uploadResumeInfo();
                classDialog.dismiss();
            }
        });
        gradeView.findViewById(R.id.grade_two).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvClass.setText("大二");
                uploadResumeInfo();
                classDialog.dismiss();
            }
        });
        gradeView.findViewById(R.id.grade_three).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvClass.setText("大三");
                uploadResumeInfo();
                classDialog.dismiss();

            }
        });
        gradeView.findViewById(R.id.grade_four).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvClass.setText("大四");
                uploadResumeInfo();
                classDialog.dismiss();

            }
        });
        gradeView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                classDialog.dismiss();

            }
        });
    }

    /**
     * Fires whenever the checked button actually changes, whether by a user tap or by setChecked
     * in showUserInfo, and each change posts the full form.
     */
    private void bindSexListener() {
        rgSex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any id other than rbMan, including -1 when the group is cleared, maps to 女.
                if(checkedId == rbMan.getId()) {
                    sex = "男";
                }else {
                    sex = "女";
                }
                uploadResumeInfo();
            }
        });
    }

    /**
     * dip2px turns the 5dp radius into pixels for the screen density; setCircular then crops the
     * avatar to a circle.
     */
    private void initImageOptions() {
        imageOptions = (new ImageOptions.Builder())
                .setRadius(DensityUtil.dip2px(5)).setCrop(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.mipmap.default_head)
                .setFailureDrawableId(R.mipmap.default_head)
                .setCircular(true).build();
    }


    /**
     * When offline it only shows a toast and ends firstLoad, so the next connectivity broadcast
     * can start the fetch. When online it fetches right away.
     */
    private void loadUserInfoIfOnline() {
        if (!AccountAppProxy.getInstance().getNetworkManager().isConnected(this)) {
            ToastUtil.showMessage(getString(R.string.no_net));
            if (firstLoad) {
                firstLoad = false;

            }
        } else {
            fetchUserInfo();
        }
    }

    private ResumeBean resumeBean;


    /**
     * Sends a GET to userinfo/get with the account token; the callback's type parameter delivers
     * the reply as a ResumeBean.
     */
    private void fetchUserInfo() {

        showLoadingDialog();
        RequestParams params = new RequestParams(AppContext.getInstance().getAppConfig().getHostUrl() + "/userinfo/get");
        params.addBodyParameter("token", AccountAppProxy.getInstance().lazyAccountManager().getAccount().getToken());
        L.e("ResumeActivity:%s", params.getUri());
        x.http().get(params, new NetCommonCallBack<ResumeBean>() {
            @Override
            public void onSuccess(ResumeBean resultStr) {
                if (firstLoad) {
                    firstLoad = false;

                }
                // Only this path sets connected; the error path leaves it false so that a later
                // reconnect retries.
                connected = true;
                hideLoading();
                resumeBean = resultStr;
                // photoUrl and sex are reset from the server so later uploads send the stored
                // values instead of older local ones; a null sex is later sent as an empty string.
                photoUrl = resumeBean.photo;
                sex = resumeBean.sex;
                showUserInfo();
                L.e("ResumeActivity:%s", resultStr + "");
            }


            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Ending firstLoad here lets the next connectivity broadcast retry, because
                // connected is still false.
                if (firstLoad) {
                    firstLoad = false;
                }
                hideLoading();
                ToastUtil.showMessage(getString(R.string.no_net));
                L.e("ResumeActivity:%s", ex.toString());
            }
        });

    }

    /**
     * The avatar URL is the host URL concatenated with the stored photo path, e.g. host +
     * "/img/a.jpg".
     */
    private void showUserInfo() {
        tvName.setText(resumeBean.name);
        tvSchool.setText(resumeBean.school);
        tvProfession.setText(resumeBean.department);
        tvClass.setText(resumeBean.grade);
        tvCareerObjective.setText(resumeBean.objective);
        tvSchoolAchievement.setText(resumeBean.achievement);
        tvSchoolExperience.setText(resumeBean.experience);
        tvEvaluation.setText(resumeBean.assessment);
        x.image().bind(ivLogo, AccountAppProxy.getInstance().getAppConfig().getHostUrl() + resumeBean.photo, imageOptions);
        // A missing sex displays as 男, matching the default of the sex field.
        if(resumeBean.sex == null) {
            rbMan.setChecked(true);
        }else {
            if(resumeBean.sex.equals("男")) {
                rbMan.setChecked(true);
            }else {
                rbWomen.setChecked(true);
            }
        }
    }


    /**
     * Posts every field read from the views, plus sex and photoUrl, so the server copy is
     * overwritten by whatever is on screen. The loading dialog appears only after the network
     * check, so an offline call leaves no dialog open.
     */
    private void uploadResumeInfo() {

        if (!AccountAppProxy.getInstance().getNetworkManager().isConnected(this)) {
            ToastUtil.showMessage(getString(R.string.no_net));
            return;
        }
        showLoadingDialog();
        BaseNetParams params = new BaseNetParams("userinfo/upt");
        params.addBodyParameter("name", tvName.getText().toString());
        params.addBodyParameter("sex", sex == null ? "" : sex);
        params.addBodyParameter("photo", photoUrl == null ? "" : photoUrl);
        params.addBodyParameter("school", tvSchool.getText().toString());
        params.addBodyParameter("grade", tvClass.getText().toString());
        params.addBodyParameter("department", tvProfession.getText().toString());
        params.addBodyParameter("objective", tvCareerObjective.getText().toString());
        params.addBodyParameter("achievement", tvSchoolAchievement.getText().toString());
        params.addBodyParameter("experience", tvSchoolExperience.getText().toString());
        params.addBodyParameter("assessment", tvEvaluation.getText().toString());
        L.e("upt:%s", params.toString());
        x.http().post(params, new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String resultStr) {
                hideLoading();
                if (resultStr == null) {
                    ToastUtil.showMessage("更新失败");
                } else {
                    try {
                        JSONObject ret = new JSONObject(resultStr);
                        // Only status "0" shows success. Any other status shows no message, while
                        // unparsable JSON shows the failure toast.
                        if (ret.optString("status").equals("0")) {
                            ToastUtil.showMessage("更新成功");
                        }
                    } catch (JSONException e) {
                        ToastUtil.showMessage("更新失败");
                        e.printStackTrace();

                    }
                    L.e("upt:%s", resultStr);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Any transport or parse error ends the loading state and reports a failure; the
                // views keep the values the user chose.
                hideLoading();
                ToastUtil.showMessage("更新失败");
                L.e("upt:%s", "error");
                L.e("upt:%s", ex.toString());
            }
        });

    }

    /**
     * Registered in initData and unregistered in onDestroy, so it lives exactly as long as the
     * screen.
     */
    private void registerNetReceiver() {
        netReceiver = new NetReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(connectivityAction);
        registerReceiver(netReceiver, intentFilter);
    }

    /**
     * An inner class, so it can read connected and firstLoad and call loadUserInfoIfOnline.
     */
    private class NetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            L.e("receiver: %s",""+connected+firstLoad);
            if (intent.getAction().equals(connectivityAction)) {
                // Example: the first launch is offline, so firstLoad becomes false and connected
                // stays false; when the network returns, this fetches. After a success, connected
                // is true and every later broadcast is ignored.
                if (!connected && !firstLoad) {
                    loadUserInfoIfOnline();
                }

            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (netReceiver != null) {
            unregisterReceiver(netReceiver);
            // Clearing the reference keeps a second onDestroy pass from unregistering the receiver
            // twice.
            netReceiver = null;
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Creates an empty, timestamp-named JPEG under DCIM/Camera and passes its Uri as EXTRA_OUTPUT
     * so the camera writes into it. Request code 101 marks the result; if the file cannot be
     * created, no camera starts.
     */
    private void openCamera() {

        photoFileName = System.currentTimeMillis() + ".jpg";
        try {
            photoFile = FileUtils.createFile(Environment.getExternalStorageDirectory() + "/DCIM/Camera", photoFileName);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(photoFile));

        startActivityForResult(cameraIntent, 101);
    }

    /**
     * Picks an image from external storage with request code 100. Equal aspectX and aspectY ask
     * for a square crop from pickers that read these extras.
     */
    private void openGallery() {
        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        i.putExtra("crop", true);
        i.putExtra("aspectX",43); // 裁剪框比例
        i.putExtra("aspectY",43); // 裁剪框比例
        startActivityForResult(i, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 0 is RESULT_CANCELED and -1 is RESULT_OK. A cancelled pick or capture returns before
        // loading is shown. A result that yields no new path uploads nothing.
        if (resultCode == 0)
            return;
        // Cleared so that a previous path is not uploaded again when this result yields none.
        filePath = null;
        if (requestCode == 100 && resultCode == -1) {
            if (data != null && data.getData() != null) {
                Uri selectedImage = data.getData();
                // Resolves the returned content Uri to a file path through the MediaStore DATA
                // column; with no cursor or no row, filePath stays null.
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(selectedImage,
                        filePathColumn, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        filePath = cursor.getString(columnIndex);
                    }
                    cursor.close();
                }
            }
        } else if (requestCode == 101 && resultCode == -1) {

            // The camera wrote into photoFile, so its existence marks a finished capture; the scan
            // adds the file to the media store so galleries can list it.
            if (photoFile != null && photoFile.exists()) {
                filePath = photoFile.getAbsolutePath();
                L.e("filepath: %s",filePath);
                MediaScannerConnection.scanFile(AccountApplication.getInstance(), new String[] {
                        photoFile.getAbsolutePath()
                }, null, null);

            }
        }
        // The loading dialog shown here is hidden by the callbacks of uploadAvatar or
        // updateAvatar.
        if (filePath != null) {
            showLoadingDialog();
            uploadAvatar(filePath);
        }
    }

    /**
     * Sends a multipart POST of the image to upload1, with its name and byte size as headers. The
     * reply body is used as the new server-side photo path.
     */
    private void uploadAvatar(String filePath1) {
        BaseNetParams params = new BaseNetParams("upload1");
        params.setMultipart(true);

        File file = new File(filePath1);
        L.e("filepath:%s",filePath1);
        params.setHeader("name", file.getName());
        params.setHeader("size", file.length() + "");
        if (file.exists()) {
            params.addBodyParameter("file", file);
        }
        requestCallback = x.http().post(params, new NetCommonCallBack<String>() {


            @Override
            public void onSuccess(String resultStr) {
                L.e("logourl:%s",resultStr);
                if (resultStr == null) {
                    hideLoading();
                    ToastUtil.showMessage("头像更新失败");
                } else {
                    L.e("logourl: %s",resultStr+"");
                    // photoUrl must be set before uploadResumeInfo, because that method reads it
                    // for the photo field.
                    photoUrl = resultStr;
                    uploadResumeInfo();
                    // updateAvatar displays the local filePath rather than the returned path, so
                    // the new picture appears without downloading it.
                    updateAvatar(resultStr);
                }
            }


            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                hideLoading();
                ToastUtil.showMessage("头像更新失败");
            }
        });

    }

    /**
     * Package-private and called from uploadAvatar and from AvatarUpdateCallBack; any non-empty
     * response counts as success, and the loading dialog is hidden either way.
     */
    void updateAvatar(String response) {
        if (!StringUtils.isNullOrEmpty(response)) {
            x.image().bind(ivLogo, filePath, imageOptions);
            ToastUtil.showMessage("头像更新成功");
        } else {
            ToastUtil.showMessage("头像更新失败");
        }
        hideLoading();
    }

}
