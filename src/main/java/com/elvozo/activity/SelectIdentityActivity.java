/*
 * Lets the user set an identity of student, employed or other. Each button stores a numeric code
 * on the cached account, saves the account, returns the matching label as the "identity" result
 * and closes the screen.
 */
package com.elvozo.activity;

import android.content.Intent;
import android.view.View;

import com.elvozo.R;
import com.elvozo.app.AccountAppProxy;
import com.elvozo.modle.CustomerAccount;
import com.elvozo.utils.StatusBarUtil;

import org.xutils.view.annotation.Event;

public class SelectIdentityActivity extends BaseActivity {
    private String identity = "";

    /**
     * Fetched once when the activity object is created, so each click updates and saves this same
     * instance.
     */
    CustomerAccount account = AccountAppProxy.getInstance().lazyAccountManager().getAccount();

    @Override
    protected int initTitleBar() {
        StatusBarUtil.setStatusBar(this);
        return R.layout.activity_select_idenity;
    }

    @Override
    protected void initView() {
        setMiddleTitle("设置身份");
        setLeftImageVisible(true);
    }

    @Override
    protected void initData() {

    }

    @Event({R.id.student, R.id.teacher, R.id.institution})
    private void click(View view) {

        // The codes 0, 1 and 2 follow the order of the three buttons. The label text goes back to
        // the caller, while only the number is stored on the account.
        switch (view.getId()) {
            case R.id.student:
                identity = "学生";
                account.setmIdentity(0);
                break;
            case R.id.teacher:
                identity = "在职人员";
                account.setmIdentity(1);
                break;
            case R.id.institution:
                identity = "其他";
                account.setmIdentity(2);
                break;
            default:
                break;
        }
        // The account is saved before the result is returned, so the caller sees the new identity
        // already stored.
        AccountAppProxy.getInstance().lazyAccountManager().saveAccount(account);

        returnResult();
    }

    private void returnResult() {
        Intent intent = new Intent();
        intent.putExtra("identity", identity);
        setResult(RESULT_OK, intent);
        finish();
    }

}
