package com.elvozo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elvozo.R;
import com.elvozo.app.AccountApplication;
import com.elvozo.modle.FavoriteModel;
import com.elvozo.widget.recycleviewrefresh.adapter.BaseRecyclerAdapter;
import com.elvozo.widget.recycleviewrefresh.holder.BaseViewHolder;

import java.util.List;

import org.xutils.x;

/**
 * Collected courses on the class list row: cover, title, lesson and student counts, and the
 * charge tag for a price above 0.
 */
public class FavoriteAdapter extends BaseRecyclerAdapter<FavoriteModel> {

    private Context context;

    public FavoriteAdapter(List<FavoriteModel> data, Context context) {
        super(data);
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(context).inflate(R.layout.allclass_item_layout, parent, false));
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder viewHolder, Object item, int position) {
        BaseViewHolder holder = (BaseViewHolder) viewHolder;
        FavoriteModel model = (FavoriteModel) item;
        holder.setText(R.id.title, model.title);
        holder.setText(R.id.teach_name, model.summary);
        holder.setText(R.id.class_num, (model.classcount == null ? "0" : model.classcount) + " 课时");
        holder.setText(R.id.stu_num, (model.stucount == null ? "0" : model.stucount) + " 学生");
        holder.setVisible(R.id.charge_tag, isCharged(model.price));
        holder.setVisible(R.id.tv_child_shop, false);
        x.image().bind((ImageView) holder.getView(R.id.img), model.image, AccountApplication.getInstance().getImageOptions());
    }

    private boolean isCharged(String price) {
        try {
            return price != null && Double.parseDouble(price) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
