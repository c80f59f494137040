/*
 * Runs a third-party login through ShareSDK: loginWithPlatform picks a platform by number,
 * registers this object as its listener and requests the user's profile. Each SDK callback becomes
 * a Handler message, and handleMessage dismisses the loading dialog and shows a toast. On success
 * it also passes the profile to the LoginVerifier before calling the LoginSuccessListener. One
 * shared instance keeps the platform, dialog, verifier and listener between these steps, and
 * onCreate must build the handler before any callback arrives.
 */
package com.elvozo.thirdlogin;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.elvozo.app.AccountApplication;
import com.elvozo.utils.LoadingDialog;
import com.qian.re.android_base.log.L;

import java.util.HashMap;

public class ThirdLoginManager extends com.mob.tools.FakeActivity implements Handler.Callback, PlatformActionListener  {

    private static volatile ThirdLoginManager instance = null;
    private ThirdLoginManager() {}

    /**
     * Double-checked locking: the volatile read lets later calls skip the lock, and the second
     * test inside it stops two threads that both saw null from creating two instances.
     */
    public static ThirdLoginManager getInstance() {
        if (instance == null){
            synchronized (ThirdLoginManager.class) {
                if (instance == null) {
                    instance = new ThirdLoginManager();
                }
            }
        }
        return instance;
    }

    /**
     * Same numbering as loginWithPlatform (1 Wechat, 2 SinaWeibo, 3 QZone, 4 QQ), but on a fresh
     * lookup rather than the stored platform; other numbers do nothing, and the account is removed
     * only when the platform reports it valid.
     */
    public static void logoutPlatform(int platformType){
        Platform platform = null;
        switch (platformType){
            case 2:{
                platform = ShareSDK.getPlatform(SinaWeibo.NAME);
                platform.SSOSetting(true);
                break;
            }
            case 1:{
                platform = ShareSDK.getPlatform(Wechat.NAME);
                break;
            }
            case 4:{
                platform = ShareSDK.getPlatform(QQ.NAME);
                break;
            }
            case 3:{
                platform = ShareSDK.getPlatform(QZone.NAME);
                break;
            }
      }
        if(platform != null && platform.isValid()) {
            platform.removeAccount(true);
        }
    }

    /**
     * Drops the stored authorization, if valid, before authorizing again; does nothing until
     * loginWithPlatform has chosen a platform.
     */
    public void reauthorize(){
        if(platform != null && platform.isValid()) {
            platform.removeAccount(true);
        }
        if (platform != null)
            platform.authorize();
    }

    //协议是否接受回调
    public void setVerifier(LoginVerifier verifier) {
        this.verifier = verifier;
    }

    public Platform getPlatform() {
        return platform;
    }

    //平台类
    private Platform platform = null;
    private int platformType = 1;

    private LoginVerifier verifier;
    private LoginSuccessListener listener;

    /**
     * The dialog is stored before the switch, so the next handled message dismisses it whatever
     * the type; for a number outside 1 to 4 the previous platform, if any, is requested again.
     */
    public void loginWithPlatform(int platformType,LoadingDialog dialog){
        dialogCallback=dialog;
        switch (platformType) {
            case 2:{
                this.platformType = platformType;
                platform = ShareSDK.getPlatform(SinaWeibo.NAME);
                platform.SSOSetting(true);
                break;
            }
            case 1:{
                this.platformType = platformType;
                platform = ShareSDK.getPlatform(Wechat.NAME);
                break;
            }
            case 4:{
                this.platformType = platformType;
                platform = ShareSDK.getPlatform(QQ.NAME);
                break;
            }
            case 3:{
                this.platformType = platformType;
                platform = ShareSDK.getPlatform(QZone.NAME);
                break;
            }
        }

        if(platform != null) {
            initPlatform(platform);
        }
    }

    @Override
    public void onCreate() {
        // Binds the handler to the thread running onCreate; every callback below posts to it.
        handler = new Handler(this);
    }

    private void initPlatform(final Platform platform){
        if(platform != null) {
            platform.setPlatformActionListener(this);
            platform.SSOSetting(false);
            platform.showUser(null);
        }
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // Only the profile request from initPlatform is handled. Name and profile travel in an
        // Object array, unpacked in that order by case 4 of handleMessage.
        if(i == Platform.ACTION_USER_INFOR) {
            Message msg = new Message();
            msg.what = 4;
            msg.obj = new Object[] {platform.getName(), hashMap};
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        L.d("ThirdLogin_error %s","ThirdLogin_error"+throwable.toString());
        throwable.printStackTrace();
        if(i == Platform.ACTION_USER_INFOR) {
            // Matched by simple class name: a missing WeChat client gets code 5, every other
            // profile error code 3.
            if("WechatClientNotExistException".equals(throwable.getClass().getSimpleName())){
                handler.sendEmptyMessage(5);
            }else {
                handler.sendEmptyMessage(3);
            }
        }
        throwable.printStackTrace();
    }

    @Override
    public void onCancel(Platform platform, int i) {
        if(i == Platform.ACTION_USER_INFOR){
            handler.sendEmptyMessage(2);
        }
    }

    public void init(Context context){
        ShareSDK.initSDK(context);
    }

    public void stop(){
        ShareSDK.stopSDK();
    }

    private Handler handler;
    private LoadingDialog dialogCallback;
    @Override
    public boolean handleMessage(Message message) {
        if (dialogCallback!=null)
            dialogCallback.dismiss();
        switch (message.what) {
            case 5:{
                Toast.makeText(AccountApplication.getGlobalContext(), "", Toast.LENGTH_SHORT).show();
                break;
            }
            case 4: {
                Toast.makeText(AccountApplication.getGlobalContext(), "", Toast.LENGTH_SHORT).show();
                Object[] objs = (Object[])message.obj;
                String platform = (String)objs[0];
                HashMap<String, Object> res = (HashMap<String, Object>)objs[1];
                setVerifier(verifier);
                // The success listener fires only when a verifier is set and accepts the platform
                // name and profile.
                if(verifier != null && verifier.verifyLogin(platform, res)){
                    L.e("thirdlog info =%s",res.toString());
                    listener.onSuccess();
                }

                break;
            }
            case 3: {
                //失败
                Toast.makeText(AccountApplication.getGlobalContext(), "", Toast.LENGTH_SHORT).show();

                break;
            }
            case 2: {
                //取消
                Toast.makeText(AccountApplication.getGlobalContext(), "", Toast.LENGTH_SHORT).show();
                break;
            }

        }
        return false;
    }

    public void setListener(LoginSuccessListener listener) {
        this.listener=listener;
    }

    public interface LoginSuccessListener{
        void onSuccess();
    }
}
