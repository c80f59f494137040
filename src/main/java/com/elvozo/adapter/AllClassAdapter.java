/*
 * Binds course summary models into allclass_item_layout rows. BaseRecyclerAdapter calls
 * createItemViewHolder and bindItem, which forward to createAllClassHolder and bindAllClass. Each
 * row shows the title, the first teacher's name, and the student and class-hour counts with the
 * number highlighted in an accent colour. It also shows a cover image loaded through xUtils, and a
 * charge tag that appears only when the price parses to a positive number.
 */
package com.elvozo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvozo.R;
import com.elvozo.app.AccountApplication;
import com.elvozo.modle.AllClassDatasModel;
import com.elvozo.utils.AppInfoUtils;
import com.elvozo.utils.StringUtils;
import com.elvozo.widget.recycleviewrefresh.adapter.BaseRecyclerAdapter;
import com.elvozo.widget.recycleviewrefresh.holder.BaseViewHolder;

import java.util.List;

import org.xutils.x;

public class AllClassAdapter extends BaseRecyclerAdapter<AllClassDatasModel> {

    /**
     * Used to look up the accent colour resource; inflation uses the parent's context instead.
     */
    private Context context;

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, Object item, int position) {
        bindAllClass((BaseViewHolder) holder, (AllClassDatasModel) item, position);
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup viewGroup, int i) {
        return createAllClassHolder(viewGroup, i);
    }

    public AllClassAdapter(List<AllClassDatasModel> lst,Context context) {
        super(lst);
        this.context = context;
    }

    public void bindAllClass(BaseViewHolder holder, AllClassDatasModel data, int position) {
        // The model is read from getData() by position, so the item argument passed in goes
        // unused.
        AllClassDatasModel model = getData().get(position);
        // A null or empty count falls back to "0", so the styled span below always has at least
        // one character to colour.
        String hourStr = !TextUtils.isEmpty(model.classcount) ? model.classcount : "0";
        String stuStr = !TextUtils.isEmpty(model.stucount) ? model.stucount : "0";
        holder.setText(R.id.title, model.title);

        // Each check guards the one after it: a null or empty teacher list, a null first entry or
        // a blank title all give an empty name, which also clears text left over from a recycled
        // row.
        if (model.teacher!=null && !model.teacher.isEmpty() && model.teacher.get(0)!=null && !StringUtils.isNullOrEmpty(model.teacher.get(0).title))
        holder.setText(R.id.teach_name, model.teacher.get(0).title);
        else
        holder.setText(R.id.teach_name, "");

        TextView class_num = (TextView) holder.itemView.findViewById(R.id.class_num);
        // The view with id class_num receives the student count. The span covers only the leading
        // number: for stuStr "12" it colours characters 0 to 2 at size 12 and leaves the appended
        // label plain.
        class_num.setText(AppInfoUtils.buildStyledText(stuStr + " 学生", 0, stuStr.length(), context.getResources().getColor(R.color.color_fb7e23), 12, false));

        TextView stu_num = (TextView) holder.itemView.findViewById(R.id.stu_num);
        // The view with id stu_num receives the class-hour count, styled the same way as the
        // student count above.
        stu_num.setText(AppInfoUtils.buildStyledText(hourStr + " 课时", 0, hourStr.length(), context.getResources().getColor(R.color.color_fb7e23), 12, false));

        ImageView imageView = (ImageView) holder.itemView.findViewById(R.id.img);
        // The cover image loads with the application-wide ImageOptions.
        x.image().bind(imageView, model.image, AccountApplication.getInstance().getImageOptions());

        // The blank check runs first, so Double.valueOf never sees a null or empty price. For
        // example, "0" or "0.00" hides the tag and "9.9" shows it. Both branches set visibility so
        // that recycled rows are reset.
        if ((!StringUtils.isNullOrEmpty(model.price)) && (Double.valueOf(model.price) > 0)) {
            TextView teachName = (TextView) holder.itemView.findViewById(R.id.charge_tag);
            teachName.setVisibility(View.VISIBLE);
        } else {
            TextView teachName = (TextView) holder.itemView.findViewById(R.id.charge_tag);
            teachName.setVisibility(View.GONE);
        }

    }

    public BaseViewHolder createAllClassHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.allclass_item_layout, parent, false);
        return new BaseViewHolder(view);
    }

}
