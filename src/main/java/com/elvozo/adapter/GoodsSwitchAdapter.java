/*
 * Shows GoodsDetailBean.ResesBean options as rows with an image, title, price and checkbox, in one
 * of two selection modes picked by editMode. In edit mode a tap toggles only that row's checkbox
 * and isChecked flag. Otherwise a tap makes that row the only checked item and refreshes the whole
 * list. In both modes the inherited onItemClickListener, if set, is told last, so it sees the
 * updated flags. editMode also picks the checkbox drawable.
 */
package com.elvozo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.elvozo.R;
import com.elvozo.app.AccountApplication;
import com.elvozo.been.GoodsDetailBean;
import com.elvozo.widget.recycleviewrefresh.adapter.BaseRecyclerAdapter2;
import com.elvozo.widget.recycleviewrefresh.holder.BaseViewHolder;

import org.xutils.x;

import java.util.List;

public class GoodsSwitchAdapter extends BaseRecyclerAdapter2{

    Context context;
    /**
     * The click handler reads this public flag at the moment of the tap, but the checkbox drawable
     * only changes when a row is rebound.
     */
    public boolean editMode;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public GoodsSwitchAdapter(List<GoodsDetailBean.ResesBean> beans, Context context,boolean editMode) {
        super(beans);
        this.context = context;
        this.editMode = editMode;
    }

    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(context).inflate(R.layout.item_order_switch,parent,false));
    }

    public void bindItem(final BaseViewHolder baseViewHolder, final int position) {
        final GoodsDetailBean.ResesBean item = (GoodsDetailBean.ResesBean) getData().get(position);
        baseViewHolder.setText(R.id.item_order_switch_title,item.title);
        // The price gets a yuan sign prefix, so a price of 99 shows as ¥99.
        baseViewHolder.setText(R.id.item_order_switch_price,"¥"+item.price);
        // The image loads through xUtils with the application-wide image options.
        x.image().bind((ImageView) baseViewHolder.getView(R.id.item_order_switch_img),item.image, AccountApplication.getInstance().getImageOptions());
        ((CheckBox) baseViewHolder.getView(R.id.item_order_switch_checkbox)).setChecked(item.isChecked);
        ((CheckBox) baseViewHolder.getView(R.id.item_order_switch_checkbox)).setButtonDrawable(editMode ? R.drawable.selector_detail_unit_checkbox_style :R.drawable.selector_order_switch_checkbox_style);
        // The handler sits on the R.id.layout row container rather than on the checkbox.
        baseViewHolder.setOnClickListener(R.id.layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editMode) {
                    // The flag is set to the opposite of the box's current state before the box is
                    // toggled, so both end equal. For example, an unchecked box sets isChecked to
                    // true and then becomes checked.
                    item.isChecked = !((CheckBox) baseViewHolder.getView(R.id.item_order_switch_checkbox)).isChecked();
                    ((CheckBox) baseViewHolder.getView(R.id.item_order_switch_checkbox)).setChecked(((CheckBox) baseViewHolder.getView(R.id.item_order_switch_checkbox)).isChecked() ? false : true);
                }else{
                    // single choice: uncheck every other item
                    item.isChecked = true;
                    // For four items with position 2 tapped, indexes 0, 1 and 3 are set false and
                    // 2 stays true.
                    for (int i = 0; i < getData().size(); i++) {
                        if (i != position) {
                            ((GoodsDetailBean.ResesBean) getData().get(i)).isChecked = false;
                        }
                    }
                    // A full refresh is needed because rows other than the tapped one must redraw
                    // their boxes.
                    notifyDataSetChanged();
                }
                if(onItemClickListener != null){
                    onItemClickListener.onItemClick(v,getData().get(position),position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count comes from the base class's list, which is the same list the single-choice
        // loop walks.
        return getData().size();
    }

}
