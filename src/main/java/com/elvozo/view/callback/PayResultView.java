/*
 * View that supplies the payment type and order id and toggles a loading indicator.
 */
package com.elvozo.view.callback;

import com.elvozo.mvp.base.BaseView;

public interface PayResultView extends BaseView {

    String getPayType();

    String getOrderId();

    void showLoading(boolean show);

}
