/*
 * Edits or deletes one saved delivery address passed in through the intent. initData fills the
 * three inputs from the AddressLstBean and wires the delete button, while the title bar's "save"
 * text triggers saving. Saving validates the inputs, then posts them with the address id to
 * "deliveryinfo/set"; deleting sends the id to "deliveryinfo/del". Either success posts
 * AddressListChangedEvent on the default EventBus so list screens can reload, then closes this
 * screen.
 */
package com.elvozo.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elvozo.R;
import com.elvozo.app.AccountAppProxy;
import com.elvozo.been.AddressLstBean;
import com.elvozo.event.AddressListChangedEvent;
import com.elvozo.network.BaseNetParams;
import com.elvozo.network.NetCommonCallBack;
import com.elvozo.utils.StatusBarUtil;
import com.elvozo.utils.StringUtils;
import com.qian.re.android_base.ToastUtil;

import de.greenrobot.event.EventBus;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class EditAddressActivity extends BaseActivity {

    @ViewInject(R.id.activity_add_address_receiver)
    private EditText receiverEdit;

    @ViewInject(R.id.activity_add_address_mobile)
    private EditText mobileEdit;

    @ViewInject(R.id.activity_add_address)
    private EditText addressEdit;

    @ViewInject(R.id.activity_edit_address_delete)
    private TextView deleteButton;

    /**
     * receiverText, mobileText and addressText are filled by validateInput and read by
     * postAddress, so validation must run before each post.
     */
    private String receiverText;

    private String mobileText;

    private String addressText;

    /**
     * Read from the intent in readIntentAddress; fillFields, postAddress and deleteAddress all
     * dereference it, so the caller must supply it.
     */
    private AddressLstBean addressBean;

    @Override
    protected int initTitleBar() {
        return R.layout.activity_edit_address;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusBar(this);
        setLeftImageVisible(true);
        setMiddleTitle("编辑地址");
        setRightTextAndVisibility("保存", true);
    }

    @Override
    protected void onTitleBarClick(View view) {
        // The base class handles its own title-bar taps first; only the right text is handled
        // here.
        super.onTitleBarClick(view);
        switch (view.getId()) {
            case R.id.right_text:
                saveAddress();
                break;
        }
    }

    private void saveAddress() {
        if (validateInput()) {
            postAddress();
        }
    }

    private boolean validateInput() {
        receiverText = receiverEdit.getText().toString();
        mobileText = mobileEdit.getText().toString();
        addressText = addressEdit.getText().toString();
        // Checks run in a fixed order and stop at the first failure: empty receiver, empty mobile,
        // a mobile that isPhoneNumber rejects, then empty address. Each shows its own toast and
        // returns false.
        if (StringUtils.isNullOrEmpty(receiverText)) {
            ToastUtil.showMessage("收货人不能为空");
            return false;
        } else if (StringUtils.isNullOrEmpty(mobileText)) {
            ToastUtil.showMessage("联系方式不能为空");
            return false;
        } else if (!StringUtils.isPhoneNumber(mobileText)) {
            ToastUtil.showMessage("不是有效的联系方式");
            return false;
        } else if (StringUtils.isNullOrEmpty(addressText)) {
            ToastUtil.showMessage("收货地址不能为空");
            return false;
        }
        return true;
    }

    private void postAddress() {
        // Offline only shows a toast; no dialog is opened and the user stays on the screen with
        // their edits.
        if (!AccountAppProxy.getInstance().getNetworkManager().isConnected(this)) {
            ToastUtil.showMessage(getString(R.string.no_net));
        } else {
            showLoadingDialog();
            BaseNetParams params = new BaseNetParams("deliveryinfo/set");
            // The existing id tells the server which address to overwrite rather than create a new
            // one.
            params.addBodyParameter("id", addressBean.id);
            params.addBodyParameter("receiver", receiverText);
            params.addBodyParameter("mobile", mobileText);
            params.addBodyParameter("address", addressText);
            x.http().post(params, new NetCommonCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    // The dialog is hidden first in every outcome, so it cannot stay up after
                    // success or failure.
                    hideLoading();
                    // Any non-null body counts as saved; the reply's content is not inspected.
                    if (result == null) {
                        ToastUtil.showMessage(getString(R.string.no_net));
                    } else {
                        ToastUtil.showMessage("保存成功");
                        EventBus.getDefault().post(new AddressListChangedEvent());
                        finish();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    hideLoading();
                    ToastUtil.showMessage(getString(R.string.no_net));
                }
            });
        }
    }

    @Override
    protected void initData() {
        readIntentAddress();
        fillFields();
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteAddress();
            }
        });
    }

    private void deleteAddress() {
        if (!AccountAppProxy.getInstance().getNetworkManager().isConnected(this)) {
            ToastUtil.showMessage(getString(R.string.no_net));
        } else {
            showLoadingDialog();
            BaseNetParams params = new BaseNetParams("deliveryinfo/del");
            params.addBodyParameter("id", addressBean.id);
            // Delete is sent as a GET with the id as its only parameter, unlike the POST used for
            // saving.
            x.http().get(params, new NetCommonCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    hideLoading();
                    // As with saving, a non-null body is taken as success, then the list is
                    // notified and the screen closes.
                    if (result == null) {
                        ToastUtil.showMessage(getString(R.string.no_net));
                    } else {
                        ToastUtil.showMessage("删除成功");
                        EventBus.getDefault().post(new AddressListChangedEvent());
                        finish();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    hideLoading();
                    ToastUtil.showMessage(getString(R.string.no_net));
                }
            });
        }
    }

    private void fillFields() {
        // Fills the inputs with the current values, so saving without edits resends the same data.
        receiverEdit.setText(addressBean.receiver);
        mobileEdit.setText(addressBean.mobile);
        addressEdit.setText(addressBean.address);
    }

    private void readIntentAddress() {
        if (getIntent() != null) {
            addressBean = (AddressLstBean) getIntent().getSerializableExtra("message_data");
        }
    }
}
