/*
 * Turns GoodsDetailActivity's order-switch arrow back up whenever the popup it listens to closes.
 */
package com.elvozo.activity;

import android.widget.PopupWindow;

import com.elvozo.R;

class PopupDismissListener implements PopupWindow.OnDismissListener
{

    GoodsDetailActivity activity;
    @Override
    public void onDismiss() {
        activity.orderSwitchImage.setImageResource(R.mipmap.order_switch_up);
    }
}
