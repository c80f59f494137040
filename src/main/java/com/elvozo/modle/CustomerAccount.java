/*
 * Serializable holder of the signed-in user's token, user id, mobile, login type, identity and
 * device id. It exposes the token and user id through the IAccount getters and everything else
 * through plain accessors.
 */
package com.elvozo.modle;

import com.qian.re.android_base.app.IAccount;

import java.io.Serializable;

/**
 * 功能： 用户的基本信息 Model
 */

public class CustomerAccount implements IAccount, Serializable {

	private String mToken;
	private String mUserId;
	private String mMobile;
	/**
	 * Starts at -1 rather than 0, so an unset value can be told apart from a stored 0.
	 */
	private int    loginType = -1;
	private int mIdentity;                 // 用户身份
	private String uDid;                        // 用户激活设备ID

	@Override
	public String getToken() {
		return mToken;
	}

	@Override
	public String getUserId() {
		return mUserId;
	}

	public void setToken(String token) {
		this.mToken = token;
	}

	public String getMobile() {
		return mMobile;
	}

	public void setMobile(String mobile) {
		this.mMobile = mobile;
	}

	/**
	 * Returns the same field as getUserId; setmUserId is the only way to set it.
	 */
	public String getmUserId() {
		return mUserId;
	}

	public void setmUserId(String mUserId) {
		this.mUserId = mUserId;
	}

	public int getLoginType() {
		return loginType;
	}

	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}

	public int getmIdentity() {
		return mIdentity;
	}

	public void setmIdentity(int identity) {
		this.mIdentity = identity;
	}

	public String getuDid() {
		return uDid;
	}

	public void setuDid(String uDid) {
		this.uDid = uDid;
	}
}
