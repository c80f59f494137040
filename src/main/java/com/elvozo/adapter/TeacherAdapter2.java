/*
 * RecyclerView adapter of class-package teachers built on the raw BaseRecyclerAdapter2 type.
 * onCreateViewHolder inflates item_calss_package_teacher. onBindViewHolder loads the teacher's
 * logo through xUtils with the application's shared ImageOptions and sets the name from title. Row
 * taps go to the CourseCardView.OnItemClickListener given to the constructor, when one was given.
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
import com.elvozo.modle.ClassPackageTeacherItemModel;
import com.elvozo.widget.CourseCardView;
import com.elvozo.widget.recycleviewrefresh.adapter.BaseRecyclerAdapter2;
import com.elvozo.widget.recycleviewrefresh.holder.BaseViewHolder;

import org.xutils.x;

import java.util.List;

public class TeacherAdapter2 extends BaseRecyclerAdapter2 {

    private Context context;
    private CourseCardView.OnItemClickListener clickListener;

    public TeacherAdapter2(Context context, List<ClassPackageTeacherItemModel> list, CourseCardView.OnItemClickListener listener) {
        super(list);
        this.context = context;
        this.clickListener = listener;
    }

    @Override
    public int getItemCount() {
        return getData().size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTeacher((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createItemView(parent, viewType);
    }

    public BaseViewHolder createItemView(ViewGroup parent, int viewType) {

        return new BaseViewHolder(LayoutInflater.from(context).inflate(R.layout.item_calss_package_teacher, parent, false));
    }

    public void bindTeacher(BaseViewHolder holder, final int position) {

        // The raw base type returns untyped elements, so each one is cast; an element of any other
        // type throws ClassCastException.
        final ClassPackageTeacherItemModel model = (ClassPackageTeacherItemModel) getData().get(position);
        ImageView teacherImageView = (ImageView) holder.itemView.findViewById(R.id.teacher_image);
        x.image().bind(teacherImageView, model.logo, AccountApplication.getInstance().getImageOptions());
        holder.setText(R.id.name, model.title);

        // The listener is fixed at construction, so either every row gets a click handler or none
        // does.
        if (clickListener != null) {

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the bind-time position and the constant 5 as the third argument.
                    clickListener.onItemClick(v, position, 5);
                }
            });
        }

    }
}
