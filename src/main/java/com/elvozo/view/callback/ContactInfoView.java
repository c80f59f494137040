/*
 * View callbacks through which a presenter shows a contact's name, phone and address.
 */
package com.elvozo.view.callback;

import com.elvozo.mvp.base.BaseView;

/**
 * @description： 联系人信息界面
 */
public interface ContactInfoView extends BaseView {

    void showName(String name);

    void showPhone(String phone);

    void showAddress(String address);

}
