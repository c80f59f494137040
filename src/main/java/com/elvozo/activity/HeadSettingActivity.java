/*
 * Lets the user replace their avatar with a gallery pick or a new camera photo. onActivityResult
 * turns the result into a local file path, shows a loading dialog and uploads the file as
 * multipart to "upload1". The response body is taken as the image URL and posted with the account
 * token to "user/setlogo", and a "0" status shows the new image. Each success or failure end of
 * that chain dismisses the dialog and shows a toast. Leaving by Back or by the title-bar back icon
 * posts an AccountDataChangedEvent.
 */
package com.elvozo.activity;

import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elvozo.R;
import com.elvozo.app.AccountApplication;
import com.elvozo.app.AppContext;
import com.elvozo.event.AccountDataChangedEvent;
import com.elvozo.network.BaseNetParams;
import com.elvozo.network.NetCommonCallBack;
import com.elvozo.utils.FileUtils;
import com.elvozo.utils.LoadingDialog;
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
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class HeadSettingActivity extends BaseActivity implements View.OnClickListener {
  @ViewInject(R.id.head_image)
  private ImageView headImage;

  @ViewInject(R.id.from_gallary)
  private RelativeLayout fromGalleryLayout;
  @ViewInject(R.id.from_camera)
  private RelativeLayout fromCameraLayout;

  /**
   * Holds the path of the image last chosen for upload. A result that yields no new path uploads
   * nothing.
   */
  private String imagePath = "/mnt/sdcard/DCIM/Screenshots/Screenshot_2016-05-24-11-25-36.png";
  private String imageFileName;
  /**
   * Created by openCamera before the camera starts, and read back in onActivityResult for request
   * 101; it must still refer to that file when the result arrives.
   */
  private File cameraImageFile;

  private LoadingDialog loadingDialog3;

  private ImageOptions imageOptions;

  @Override
  protected int initTitleBar() {
    return R.layout.head_setting_layout;
  }

  @Override
  protected void initView() {
    StatusBarUtil.setStatusBar(this);
    setMiddleTitle("设置头像");
    setLeftImageVisible(true);

    // Avatar display options: circular and centre-cropped, with default_head shown while loading
    // and when loading fails.
    imageOptions = new ImageOptions.Builder()
            .setRadius(DensityUtil.dip2px(5))
            .setCrop(true)
            .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
            .setLoadingDrawableId(R.mipmap.default_head)
            .setFailureDrawableId(R.mipmap.default_head)
            .setCircular(true)
            .build();
  }

  @Override
  protected void onTitleBarClick(View v) {
    switch (v.getId()){
      case R.id.left_image:
        onBackPressed();
        break;
    }
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    // Posted after the default back handling, with a null payload. The title-bar back icon also
    // routes here, so both ways out post it.
    EventBus.getDefault().post(new AccountDataChangedEvent(null));
  }

  @Override
  protected void initData() {
    loadingDialog3 = new LoadingDialog(this);

    fromGalleryLayout.setOnClickListener(this);
    fromCameraLayout.setOnClickListener(this);
  }

  private void uploadImage(String filePath){

    BaseNetParams params = new BaseNetParams("upload1");
    params.setMultipart(true);
    File file = new File(filePath);
    L.e("filepath:%s", filePath);
    // The name and size headers come from the File object. A missing file gives size 0, and the
    // request is still sent, only without the file part.
    params.setHeader("name", file.getName());
    params.setHeader("size", "" + file.length());

    if (file.exists()) {
      params.addBodyParameter("file", file);
    }
    requestCallback = x.http().post(params, new NetCommonCallBack<String>() {
      @Override
      public void onSuccess(String json) {
        L.e("logourl:%s", json);
        if(json == null){
          loadingDialog3.dismiss();
          ToastUtil.showMessage("头像更新失败");
        }else{
          // The whole response body is treated as the uploaded image's URL, and the dialog stays
          // up until saveAvatarUrl finishes.
          saveAvatarUrl(json);
        }
      }

      @Override
      public void onError(Throwable ex, boolean isOnCallback) {
        super.onError(ex, isOnCallback);
        loadingDialog3.dismiss();
        ToastUtil.showMessage("头像更新失败");
      }
    });
  }

  private void saveAvatarUrl(final String url){

    BaseNetParams params = new BaseNetParams("user/setlogo");
    params.addBodyParameter("token", AppContext.getInstance().getAccountManager().getAccount().getToken());
    params.addBodyParameter("logourl", url);
    x.http().post(params, new NetCommonCallBack<String>() {
      @Override
      public void onSuccess(String json) {
        if(json != null){
          try {
            JSONObject jObj = new JSONObject(json);
            // optString gives "" for a missing status, so anything other than the string "0"
            // counts as failure.
            if(jObj.optString("status").equals("0")){
              showHeadImage(url);
            }else{
              loadingDialog3.dismiss();
              ToastUtil.showMessage("头像更新失败");
            }
          } catch (JSONException e) {
            e.printStackTrace();
            loadingDialog3.dismiss();
            ToastUtil.showMessage("头像更新失败");
          }
        }else{
          loadingDialog3.dismiss();
          ToastUtil.showMessage("头像更新失败");
        }
      }

      @Override
      public void onError(Throwable ex, boolean isOnCallback) {
        super.onError(ex, isOnCallback);
        loadingDialog3.dismiss();
        ToastUtil.showMessage("头像更新失败");
      }
    });
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()){
      case R.id.from_gallary:
        openGallery();
        break;
      case R.id.from_camera:
        openCamera();
        break;
    }
  }

  // request code 100: picked from gallery, 101: taken with camera
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // 0 is a cancelled result and -1 is success. Only a successful result that yields a new path
    // is uploaded.
    if (resultCode != 0) {
      String pickedPath = null;
      if (requestCode == 100 && resultCode == -1) {
        if(data != null && data.getData() != null){
          Uri uri = data.getData();
          String[] proj = { MediaStore.Images.Media.DATA };
          // Resolves the picked content Uri to a file path through the media DATA column. A
          // missing column (-1) or an empty cursor leaves pickedPath null, and the cursor is
          // closed either way.
          Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
          if (cursor != null) {
            try {
              int column = cursor.getColumnIndex(proj[0]);
              if (column >= 0 && cursor.moveToFirst()) {
                pickedPath = cursor.getString(column);
              }
            } finally {
              cursor.close();
            }
          }
        }
      } else if (requestCode == 101 && resultCode == -1) {
        if ((this.cameraImageFile != null) && (this.cameraImageFile.exists())) {
          pickedPath = this.cameraImageFile.getAbsolutePath();
          // Asks the media scanner to index the new photo so it appears in the device gallery.
          MediaScannerConnection.scanFile(AccountApplication.getInstance(), new String[] { this.cameraImageFile.getAbsolutePath() }, null, null);
        }
      }
      // With no path, neither the dialog nor an upload starts.
      if (pickedPath != null) {
        imagePath = pickedPath;
        loadingDialog3.show();
        uploadImage(imagePath);
      }
    }
  }

  private void openGallery(){
    Intent intent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    intent.putExtra("crop", true);
    // Equal aspect values (43 and 43) request a square crop.
    intent.putExtra("aspectX", 43);
    intent.putExtra("aspectY", 43);
    startActivityForResult(intent, 100);
  }

  private void openCamera(){
    // Unique per launch through the millisecond time, so 1234 gives "1234.jpg".
    this.imageFileName = (System.currentTimeMillis() + ".jpg");
    try {
      this.cameraImageFile = FileUtils.createFile(Environment.getExternalStorageDirectory() + "/DCIM/Camera", this.imageFileName);
    } catch (IOException e) {
      e.printStackTrace();
      // If the file cannot be created, the camera is not launched and cameraImageFile keeps its
      // previous value.
      return;
    }
    Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
    // The "output" extra asks the camera to write the full-size photo into this file, which
    // onActivityResult then checks for.
    intent.putExtra("output", Uri.fromFile(this.cameraImageFile));
    startActivityForResult(intent, 101);
  }

  private void showHeadImage(String imageUrl){
    if(!StringUtils.isNullOrEmpty(imageUrl)){
      // Binds the local file at imagePath, not the returned URL; the URL is only checked for being
      // non-empty.
      x.image().bind(headImage, imagePath, imageOptions);
      ToastUtil.showMessage("头像更新成功");
    }else{

      ToastUtil.showMessage("头像更新失败");
    }
    // Dismissed on both branches, closing the chain started in onActivityResult.
    loadingDialog3.dismiss();
  }
}
