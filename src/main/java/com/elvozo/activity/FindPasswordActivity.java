/*
 * First step of password recovery. The user enters a phone number, and when it is not empty the
 * jumper opens the verification-code screen with that number. The activity stays registered on the
 * default EventBus from initData until onDestroy, so a PasswordChangedEvent can close it once the
 * reset is done.
 */
package com.elvozo.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.elvozo.R;
import com.elvozo.config.AppConfig;
import com.elvozo.event.PasswordChangedEvent;
import com.elvozo.utils.StatusBarUtil;
import com.qian.re.android_base.ToastUtil;

import de.greenrobot.event.EventBus;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class FindPasswordActivity extends BaseActivity {
    
    @ViewInject(R.id.find_password_telephone)
    private EditText telephoneEdit;
    
    @Event(R.id.confirm_phone_get_message)
    private void Click(View v){
        // Only emptiness is checked. The text is passed on untrimmed and without format checks, so
        // whitespace-only input goes through.
        if(TextUtils.isEmpty(telephoneEdit.getText().toString())){
            ToastUtil.showMessage("电话号码不能为空");
        }else{
            AppConfig.jumper.gotoFindPasswordVerifiactionCode(telephoneEdit
                    .getText().toString()).startActivity(this);
        }
        
    }
	@Override
	protected int initTitleBar() {
	    StatusBarUtil.setStatusBarColor(this, R.color.white);
		return R.layout.activity_find_password;
	}

	@Override
	protected void initView() {
		setMiddleTitle(getString(R.string.login_find_password));
		setLeftImageVisible(true);
		setTitleBarBackgroundColor(R.color.white);
		setLeftImageResource(R.drawable.back_main_color);
		setMiddleTitleColor(R.color.color_fb7e23);
		setLeftBackgroundResource(R.drawable.back_ffffff);
		
	}

	@Override
	protected void initData() {
		EventBus.getDefault().register(this);
	}

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so the bus stops delivering events to, and holding,
        // an activity that is going away.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
    
    /**
     * The verification-code screen finishes on the same event, so one PasswordChangedEvent post closes
     * both screens of the flow.
     */
    public void onEventMainThread(PasswordChangedEvent er){
        finish();
    }

}
