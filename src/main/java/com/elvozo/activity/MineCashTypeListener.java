/*
 * Sets the activity's accountType from the checked radio: wchat_cash_radioBtn gives 1,
 * ali_cash_radioBtn gives 2, any other id leaves it unchanged; submitCash later turns it into the
 * request's account fields.
 */
package com.elvozo.activity;

import android.widget.RadioGroup;

import com.elvozo.R;

class MineCashTypeListener implements RadioGroup.OnCheckedChangeListener {

    MineActivity activity;
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.wchat_cash_radioBtn: {
                activity.accountType = 1;
            }
            break;

            case R.id.ali_cash_radioBtn: {
                activity.accountType = 2;
            }
            break;

            default: {

            }

        }
    }

}
