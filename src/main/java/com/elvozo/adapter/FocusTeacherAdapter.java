/*
 * Binds FoucsModel items into RecyclerView rows through BaseRecyclerAdapter. createItemViewHolder
 * inflates item_my_focus_teacher and caches its icon and name views, and bindItem casts the item
 * it is given and fills those views. Photos load through xUtils with one shared ImageOptions that
 * center-crops and shows teacher_null while loading and on failure. The list given to the base
 * adapter is also kept as teachers.
 */
package com.elvozo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvozo.R;
import com.elvozo.modle.FoucsModel;
import com.elvozo.widget.recycleviewrefresh.adapter.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Shows followed teachers as a name and photo.
 */
public class FocusTeacherAdapter extends BaseRecyclerAdapter {

    Context context;
    /**
     * After construction this is the same list object as the base adapter's data, so changes made
     * through either one are seen by both.
     */
    ArrayList<FoucsModel> teachers = new ArrayList<>();
    ImageOptions imageOptions;

    public FocusTeacherAdapter(List<FoucsModel> data, Context context) {
        super(data);
        this.context = context;
        // The list passed in must be an ArrayList, or this cast throws.
        teachers = (ArrayList<FoucsModel>) data;
        imageOptions = new ImageOptions.Builder().setCrop(true).setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.drawable.teacher_null).setFailureDrawableId(R.drawable.teacher_null).build();
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, Object item, int position) {
        FocusTeacherViewHolder viewHolder = (FocusTeacherViewHolder) holder;
        FoucsModel teacher = (FoucsModel) item;
        viewHolder.nameView.setText(teacher.name);
        x.image().bind(viewHolder.icon,teacher.photoUrl,imageOptions);
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        FocusTeacherViewHolder viewHolder;
        // Inflating with a null parent drops the root's XML layout params, so the RecyclerView
        // gives the row its default layout params instead.
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_focus_teacher, null);
        viewHolder = new FocusTeacherViewHolder(view);
        return viewHolder;
    }

    public class FocusTeacherViewHolder extends RecyclerView.ViewHolder{

        ImageView icon;
        TextView nameView;

        public FocusTeacherViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.teacher_icon);
            nameView = (TextView) itemView.findViewById(R.id.teacher_name);
        }
    }
}
