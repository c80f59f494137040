/*
 * Offers withdrawal amounts in steps of 300, taken from the income that has not yet been cashed.
 * parseIntent reads the two amounts from the Intent and computes the largest multiple of 300 not
 * above the remainder. addCashOptions then lists that amount and every smaller positive multiple
 * of 300. Picking a row returns its text as the "cashCount" result and closes the screen, while
 * picking the placeholder row only closes it.
 */
package com.elvozo.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elvozo.R;
import com.elvozo.been.CashBean;
import com.elvozo.utils.StatusBarUtil;
import com.qian.re.android_base.log.L;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;

public class SelectCashCountActivity extends BaseActivity {

    @ViewInject(R.id.lv_cash_count)
    private ListView cashListView;

    private String allIncome;
    private String hasCashed;
    /**
     * Total income minus the amount already cashed, before rounding.
     */
    private int remainingIncome;
    /**
     * The remainder rounded down to a multiple of 300; addCashOptions counts it down to 0 as it
     * builds the rows.
     */
    private int leftoverIncome;

    private ArrayList<CashBean> cashCounts = new ArrayList<>();

    @Override
    protected int initTitleBar() {
        return R.layout.activity_select_cash_count;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusBar(this);
        setLeftImageVisible(true);
        setMiddleTitle("选择提现金额");
    }

    @Override
    protected void initData() {
        // parseIntent must run first because it sets leftoverIncome. The placeholder row is added
        // only when that value is 0 or below, so it never appears together with amount rows.
        parseIntent();

        addCashOptions();

        cashListView.setAdapter(new BaseAdapter() {
            @Override
            public Object getItem(int position) {
                return getCashBean(position);
            }

            @Override
            public int getCount() {
                return cashCounts.size();
            }

            public CashBean getCashBean(int position) {
                return cashCounts.get(position);
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = View.inflate(SelectCashCountActivity.this, R.layout.item_select_cash_count, null);
                }
                ((TextView) convertView.findViewById(R.id.tv_cash_count)).setText(getCashBean(position).cashCount);
                return convertView;
            }
        });

        cashListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The placeholder is recognised by comparing its exact text. Choosing it finishes
                // with no result set, so the caller gets RESULT_CANCELED.
                if (!"可提现金额不足300".equals(cashCounts.get(position).cashCount)) {
                    Intent intent = new Intent();
                    intent.putExtra("cashCount", cashCounts.get(position).cashCount);
                    setResult(RESULT_OK, intent);
                }
                finish();
            }
        });
    }

    // 以300为步长递减，生成可选提现金额
    private void addCashOptions() {

        // Adds one row per call and recurses: 600 adds "600" and drops to 300, then adds "300" and
        // drops to 0, and stops. Because the value is a multiple of 300, it always ends exactly at
        // 0.
        if (leftoverIncome > 0) {
            CashBean cash = new CashBean();
            cash.cashCount = "" + leftoverIncome;
            leftoverIncome -= 300;
            L.e("ceshi:%s", cash.cashCount);
            cashCounts.add(cash);
            addCashOptions();
        }
    }

    private void parseIntent() {
        if (getIntent() != null) {
            allIncome = getIntent().getStringExtra("all_income");
            hasCashed = getIntent().getStringExtra("has_cashed");
            // Both extras must be integer strings; a missing or non-numeric one makes
            // Integer.valueOf throw.
            remainingIncome = Integer.valueOf(allIncome) - Integer.valueOf(hasCashed);
            // Example: all_income 1000 and has_cashed 150 give 850, and 850 % 300 = 250, so
            // leftover is 600 and the options are 600 and 300. A negative remainder such as -400
            // gives -300, because Java's % keeps the sign.
            leftoverIncome = remainingIncome - (remainingIncome % 300);

            // Both 0 and negative values produce only the placeholder row.
            if (leftoverIncome <= 0) {
                CashBean cash = new CashBean();
                cash.cashCount = "可提现金额不足300";
                cashCounts.add(cash);
            }

            L.e("ceshi:%s", String.valueOf(leftoverIncome));
        }
    }

}
