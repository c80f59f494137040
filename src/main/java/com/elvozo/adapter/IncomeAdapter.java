/*
 * Lists teacher income records in item_income rows, each showing the subject, order date and
 * price. BaseRecyclerAdapter drives createItemViewHolder and bindItem, which forward to
 * createIncomeHolder and bindIncome.
 */
package com.elvozo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.elvozo.R;
import com.elvozo.network.response.TeacherIncomeResponse;
import com.elvozo.widget.recycleviewrefresh.adapter.BaseRecyclerAdapter;
import com.elvozo.widget.recycleviewrefresh.holder.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class IncomeAdapter extends BaseRecyclerAdapter<TeacherIncomeResponse.LstIncomeBean> {

    /**
     * Used only to get the LayoutInflater in createIncomeHolder.
     */
    Context context;

    public IncomeAdapter(List<TeacherIncomeResponse.LstIncomeBean> list, Context context) {
        super(list);
        this.context = context;
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, Object item, int position) {
        // The item from the base adapter is cast to the income bean and bound directly, without a
        // second lookup in getData().
        bindIncome((BaseViewHolder) holder,(TeacherIncomeResponse.LstIncomeBean) item,position);
    }

    public void bindIncome(BaseViewHolder holder, TeacherIncomeResponse.LstIncomeBean dataModel, int position) {
        TeacherIncomeResponse.LstIncomeBean income = dataModel;
        // new Date treats getOrdertime as epoch milliseconds, and the result is formatted with a
        // two-digit year in the device's default time zone.
        String date = new SimpleDateFormat("yy-MM-dd").format(new Date(income.getOrdertime()));
        holder.setText(R.id.income_name, income.getSubject());
        // The literal "20" is put in front of the two-digit year so the displayed year has four
        // characters.
        holder.setText(R.id.date, "20"+date);
        // The price is shown as text after the yuan sign, with no number formatting.
        holder.setText(R.id.price, "¥"+income.getPrice());
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup viewGroup, int i) {
        return createIncomeHolder(viewGroup,i);
    }

    public BaseViewHolder createIncomeHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(context).inflate(R.layout.item_income, parent, false));
    }
}
