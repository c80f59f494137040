/*
 * Shows a list of address entries in a RecyclerView, using one inflated item_address_manager row
 * for each entry. RecyclerView calls onCreateViewHolder and onBindViewHolder, which pass the work
 * to createAddressHolder and bindAddress. bindAddress fills in the receiver, phone and address
 * text and ticks the checkbox from isDefault. It also sends taps on the edit container and on the
 * row layout to the inherited onItemClickListener. The rows come from getData(), and getItemCount
 * reports the size of that list.
 */
package com.elvozo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.elvozo.R;
import com.elvozo.been.AddressLstBean;
import com.elvozo.config.AppConfig;
import com.elvozo.widget.recycleviewrefresh.adapter.BaseRecyclerAdapter2;
import com.elvozo.widget.recycleviewrefresh.holder.BaseViewHolder;

import java.util.List;

public class AddressAdapter2 extends BaseRecyclerAdapter2<AddressLstBean> implements AppConfig {

    /**
     * Used only to get the LayoutInflater in createAddressHolder.
     */
    Context context;

    public AddressAdapter2(List<AddressLstBean> lst, Context context) {
        super(lst);
        this.context = context;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int viewType) {
        // RecyclerView passes the adapter position as the second argument, so the value named
        // viewType is the row index that bindAddress reads.
        bindAddress((BaseViewHolder) holder, viewType);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAddressHolder(parent, viewType);
    }

    public BaseViewHolder createAddressHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(context).inflate(R.layout.item_address_manager, parent, false));
    }

    public void bindAddress(BaseViewHolder holder, final int position) {
        AddressLstBean addressLstBean = getData().get(position);
        holder.setText(R.id.item_address_name, addressLstBean.receiver);
        holder.setText(R.id.item_address_phone, addressLstBean.mobile);
        holder.setText(R.id.item_address, addressLstBean.address);
        ((CheckBox) holder.getView(R.id.item_address_checkbox)).setChecked(addressLstBean.isDefault);
        // Both click targets report the same item and position, so the listener can tell them
        // apart only by the View it receives.
        holder.setOnClickListener(R.id.item_address_manager_edit_contianer, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read when the tap happens, so a listener assigned after
                // binding still receives the taps.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, getData().get(position), position);
                }
            }
        });
        holder.setOnClickListener(R.id.layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, getData().get(position), position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return getData().size();
    }
}
