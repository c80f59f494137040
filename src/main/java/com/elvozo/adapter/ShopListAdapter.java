/*
 * Lists shops with a circular logo, a name and a branch count. The constructor builds the image
 * options and, when showBranchCount is set, reads the total shop count from HOME_STORAGE.
 * createItemViewHolder and bindItem route to inflateShopHolder and bindShop; inflateShopHolder
 * uses the same flag to choose between item_shop and allclass_item_layout. The header label and
 * top line appear only on the first row, and only when hideFirstTopLine is false.
 */
package com.elvozo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elvozo.R;
import com.elvozo.app.AccountAppProxy;
import com.elvozo.been.ShopBean;
import com.elvozo.config.AppConfig;
import com.elvozo.widget.recycleviewrefresh.adapter.BaseRecyclerAdapter;
import com.elvozo.widget.recycleviewrefresh.holder.BaseViewHolder;

import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class ShopListAdapter extends BaseRecyclerAdapter<ShopBean> implements AppConfig {

    private Context context;
    private ImageOptions imageOptions;
    private boolean showBranchCount;
    /**
     * Defaults to "0" so the header text still holds a number when HOME_STORAGE has no response.
     */
    private String shopCount = "0";
    private boolean hideFirstTopLine;

    public ShopListAdapter(List<ShopBean> lst, Context context, boolean showBranchCount,boolean hideFirstTopLine) {
        super(lst);
        this.context = context;
        this.showBranchCount = showBranchCount;
        this.hideFirstTopLine = hideFirstTopLine;
        // All rows share this one ImageOptions: rounded, cropped and circular, with the same
        // placeholder for loading and for failure.
        imageOptions = new ImageOptions
                .Builder()
                .setRadius(DensityUtil.dip2px(5))
                .setCrop(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.mipmap.student_mine_head)
                .setFailureDrawableId(R.mipmap.student_mine_head)
                .setCircular(true)
                .build();
        // Each link in the chain is null-checked before usercount is read. shopCount is assigned
        // only here and in its initializer.
        if (showBranchCount && HOME_STORAGE.get() != null && HOME_STORAGE.get().response != null) {
            shopCount = HOME_STORAGE.get().response.usercount;
        }
    }

    public void bindShop(BaseViewHolder holder, ShopBean shopBean, int position) {
        ShopBean shop = getData().get(position);
        // Both branches set visibility explicitly, so a recycled row never keeps the header shown
        // on row 0.
        if (position == 0) {
            if (hideFirstTopLine) {
                holder.setVisible(R.id.tv_child_shop, false);
                holder.setVisible(R.id.top_line, false);
            }else {
                holder.setVisible(R.id.tv_child_shop, true);
                holder.setVisible(R.id.top_line, true);
            }
        } else {
            holder.setVisible(R.id.tv_child_shop, false);
            holder.setVisible(R.id.top_line, false);
        }
        // The header text is written on every row, even where the header is hidden.
        holder.setText(R.id.tv_child_shop, showBranchCount ? "已有" + shopCount + "家分店" : "分店");
        holder.setText(R.id.title, shop.nickname);
        // The per-shop count comes from childrenCount, which is separate from the header total in
        // shopCount.
        holder.setText(R.id.stu_num, "已有" + shop.childrenCount + "家分店");
        // The teacher name, class count and charge tag are hidden on every shop row.
        holder.setVisible(R.id.teach_name, false);
        holder.setVisible(R.id.class_num, false);
        holder.setVisible(R.id.charge_tag, false);
        ImageView imgAvatar = (ImageView) holder.itemView.findViewById(R.id.avatar);
        // logourl is appended to the configured host URL by plain concatenation, with no separator
        // added.
        x.image().bind(imgAvatar, AccountAppProxy.getInstance().getAppConfig().getHostUrl() + shop.logourl, imageOptions);
    }

    public BaseViewHolder inflateShopHolder(ViewGroup parent, int viewType) {
        // The layout choice follows showBranchCount, the same flag that selects the header
        // wording.
        View view = showBranchCount?
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shop, parent, false):
                LayoutInflater.from(parent.getContext()).inflate(R.layout.allclass_item_layout, parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder vh, Object item, int position) {
        bindShop((BaseViewHolder) vh, (ShopBean) item, position);
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup viewGroup, int i) {
        return inflateShopHolder(viewGroup, i);
    }
}
