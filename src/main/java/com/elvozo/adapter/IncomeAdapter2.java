/*
 * Fills a RecyclerView of income records using the same cached_item_layout row as the withdrawal
 * list. bindItem casts each element to AllIncomeBean. bindIncome then writes the order id,
 * formatted income, time, nickname and login name into the row.
 */
package com.elvozo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.elvozo.R;
import com.elvozo.been.AllIncomeBean;
import com.elvozo.widget.recycleviewrefresh.adapter.BaseRecyclerAdapter;
import com.elvozo.widget.recycleviewrefresh.holder.BaseViewHolder;

import java.util.List;

/**
 * Shows one income record per row. The base adapter keeps the list and passes each element to
 * bindItem.
 */
public class IncomeAdapter2 extends BaseRecyclerAdapter {
    private Context context;

    public IncomeAdapter2(List<AllIncomeBean> data, Context context) {
        super(data);
        this.context = context;

    }

    @Override
    public void bindItem(RecyclerView.ViewHolder viewHolder, Object Model, int position) {
        AllIncomeBean itemModel = (AllIncomeBean) Model;
        bindIncome((BaseViewHolder) viewHolder, itemModel, position);
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createItemView(parent, viewType);
    }

    public void bindIncome(BaseViewHolder holder, AllIncomeBean itemModel, int position) {
        holder.setText(R.id.tv_order_id, itemModel.orderId);
        // income is stored in hundredths: dividing as a double keeps the fraction, and %.2f prints
        // two decimals, so 12345 becomes "123.45" followed by the currency unit. String.format
        // uses the default locale, which decides the decimal separator.
        holder.setText(R.id.tv_order_income, String.format("%.2f", (double) itemModel.income / 100).toString() + "元");
        holder.setText(R.id.tv_order_time, itemModel.addTime);
        holder.setText(R.id.tv_order_account, itemModel.nickname);
        holder.setText(R.id.tv_order_phone, itemModel.loginname);
    }


    public BaseViewHolder createItemView(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(context).inflate(R.layout.cached_item_layout, parent, false));
    }
}
