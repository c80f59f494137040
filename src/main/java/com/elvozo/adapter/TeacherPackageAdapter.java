/*
 * Shows teacher packages as item_calss_package_teacher rows, each with a title and a logo image.
 * onCreateViewHolder and onBindViewHolder forward to createPackageHolder and bindPackage, and
 * getItemCount reports the size of getData(). When a click listener is supplied, tapping a row
 * reports its position with the constant 7, the same value TeacherTeamAdapter passes.
 */
package com.elvozo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elvozo.R;
import com.elvozo.app.AccountApplication;
import com.elvozo.modle.TeacherTeamItemModel;
import com.elvozo.widget.CourseCardView;
import com.elvozo.widget.recycleviewrefresh.adapter.BaseRecyclerAdapter2;
import com.elvozo.widget.recycleviewrefresh.holder.BaseViewHolder;

import java.util.List;

import org.xutils.x;

public class TeacherPackageAdapter extends BaseRecyclerAdapter2<TeacherTeamItemModel> {


    Context context;
    /**
     * May be null, in which case bindPackage attaches no row click handler.
     */
    private CourseCardView.OnItemClickListener clickListener;

    public TeacherPackageAdapter(List<TeacherTeamItemModel> data, Context context, CourseCardView.OnItemClickListener clickListener) {
        super(data);
        this.context = context;
        this.clickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int viewType) {
        // RecyclerView passes the adapter position as the second argument, so viewType here holds
        // the row index.
        bindPackage((BaseViewHolder) holder, viewType);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPackageHolder(parent, viewType);
    }

    public BaseViewHolder createPackageHolder(ViewGroup parent, int viewType) {
        // Inflated from the stored context and not from the parent's context.
        return new BaseViewHolder(LayoutInflater.from(context).inflate(R.layout.item_calss_package_teacher, parent, false));
    }

    public void bindPackage(BaseViewHolder holder, final int position) {
        TeacherTeamItemModel model = getData().get(position);
        holder.setText(R.id.name,model.title);
        ImageView imageView =  (ImageView) holder.itemView.findViewById(R.id.teacher_image);
        // The logo loads with the application-wide ImageOptions.
        x.image().bind(imageView, model.logo, AccountApplication.getInstance().getImageOptions());
        if (clickListener != null) {
            // The handler captures position at bind time and reports it with the constant 7.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onItemClick(v, position, 7);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return getData().size();
    }
}
