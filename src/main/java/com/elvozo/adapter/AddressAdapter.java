/*
 * Renders AddressLstBean entries as address rows and marks one of them as the default. Each bind
 * reads ADDRESS_DEF_STORAGE again. If that storage holds a response, the row whose id equals the
 * response's id gets the default marker and orange name and phone text. Otherwise each row's own
 * def flag decides. Row taps go to the inherited onItemClickListener with the bound item and its
 * position.
 */
package com.elvozo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvozo.R;
import com.elvozo.been.AddressLstBean;
import com.elvozo.config.AppConfig;
import com.elvozo.widget.recycleviewrefresh.adapter.BaseRecyclerAdapter2;
import com.elvozo.widget.recycleviewrefresh.holder.BaseViewHolder;

import java.util.List;

public class AddressAdapter extends BaseRecyclerAdapter2 implements AppConfig {
    /**
     * Set once in the constructor and used to inflate rows and resolve colors.
     */
    Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * The list goes to BaseRecyclerAdapter2 and is read back through getData() for binding and
     * counting.
     */
    public AddressAdapter(List<AddressLstBean> beans, Context context) {
        super(beans);
        this.context = context;
    }

    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        // With attachToRoot false, the row takes the RecyclerView's layout params, but the
        // RecyclerView adds the row itself.
        return new BaseViewHolder(LayoutInflater.from(context).inflate(R.layout.item_select_address,parent,false));
    }

    public void bindItem(BaseViewHolder baseViewHolder, final int position) {
        final AddressLstBean item = (AddressLstBean) getData().get(position);
        AddressLstBean defultBean = null;
        // Both the stored value and its response may be null, and either case falls back to the
        // per-item def flag below.
        if (ADDRESS_DEF_STORAGE.get() != null && ADDRESS_DEF_STORAGE.get().response != null) {
            defultBean = ADDRESS_DEF_STORAGE.get().response;
        }
        baseViewHolder.setText(R.id.item_address_name,item.receiver);
        baseViewHolder.setText(R.id.item_address_phone,item.mobile);
        baseViewHolder.setText(R.id.item_address,item.address);
        // without a stored default address, highlight the item flagged as default
        if (defultBean == null) {
            baseViewHolder.setVisible(R.id.address_default,item.def);
            baseViewHolder.setTextColor(R.id.item_address_name,item.def ? context.getResources().getColor(R.color.color_fd7e23) : context.getResources().getColor(R.color.color_text_333333));
            baseViewHolder.setTextColor(R.id.item_address_phone,item.def ? context.getResources().getColor(R.color.color_fd7e23) : context.getResources().getColor(R.color.color_text_333333));
        }else{
            // equals is called on the stored id, so that id must be non-null. An item with a
            // matching id shows the marker and color_fd7e23 text, and every other row gets
            // color_text_333333.
            baseViewHolder.setVisible(R.id.address_default,defultBean.id.equals(item.id));
            baseViewHolder.setTextColor(R.id.item_address_name,defultBean.id.equals(item.id) ? context.getResources().getColor(R.color.color_fd7e23) : context.getResources().getColor(R.color.color_text_333333));
            baseViewHolder.setTextColor(R.id.item_address_phone,defultBean.id.equals(item.id) ? context.getResources().getColor(R.color.color_fd7e23) : context.getResources().getColor(R.color.color_text_333333));
        }

        // position is captured when the row is bound, and the listener receives
        // getData().get(position) as a plain Object.
        baseViewHolder.setOnClickListener(R.id.layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onItemClickListener != null){
                    onItemClickListener.onItemClick(v,getData().get(position),position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count follows the base class's list, so items added to that list appear after a
        // notify.
        return getData().size();
    }

}
