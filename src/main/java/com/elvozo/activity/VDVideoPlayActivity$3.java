package com.elvozo.activity;

import com.elvozo.event.IntegerHolder;
import com.elvozo.network.NetCommonCallBack;
import com.elvozo.network.response.BaseResponse;
import com.qian.re.android_base.log.L;

import de.greenrobot.event.EventBus;

/**
 * Callback for adding a learn record; a successful reply posts IntegerHolder(1).
 */
class VDVideoPlayActivity$3 extends NetCommonCallBack<BaseResponse> {
    /**
     * label appears only in the L.e messages.
     */
    String label;

    @Override
    public void onSuccess(BaseResponse baseResposne) {
        if (baseResposne.checkSuccess()) {
            L.e("Add_VDVideo_LearnRecord :%s success", label);
            EventBus.getDefault().post(new IntegerHolder(1));
        } else {
            L.e("Add_VDVideo_LearnRecord :%s failure", label);
        }
    }

    @Override
    public void onError(Throwable throwable, boolean b) {
        L.e("Add_VDVideo_LearnRecord: %s failure", label);
    }
}
