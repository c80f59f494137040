/*
 * Handles the server reply to an avatar update for a ResumeActivity. A JSON reply whose status is
 * "0" passes avatarUrl to activity.updateAvatar. A null reply, any other status, unparsable JSON
 * or a request error hides the loading dialog and shows a failure toast.
 */
package com.elvozo.activity;

import com.elvozo.network.NetCommonCallBack;
import com.qian.re.android_base.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

class AvatarUpdateCallBack extends NetCommonCallBack<String> {
    /**
     * Neither field is set here; both must be assigned before the reply arrives.
     */
    ResumeActivity activity;
    String avatarUrl;

    @Override
    public void onSuccess(String resultStr) {
        if (resultStr != null) {
            try {
                JSONObject ret = new JSONObject(resultStr);
                // optString returns an empty string when status is absent, so such a reply counts
                // as a failure.
                if (ret.optString("status").equals("0")) {
                    activity.updateAvatar(avatarUrl);
                } else {
                    activity.hideLoading();
                    ToastUtil.showMessage("头像更新失败");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                activity.hideLoading();
                ToastUtil.showMessage("头像更新失败");
            }
        } else {
            activity.hideLoading();
            ToastUtil.showMessage("头像更新失败");
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        super.onError(ex, isOnCallback);
        activity.hideLoading();
        ToastUtil.showMessage("头像更新失败");
    }

}
