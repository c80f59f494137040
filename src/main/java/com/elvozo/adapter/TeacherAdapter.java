/*
 * Binds MainItemModel entries into recommended-teacher cards showing the logo, title, level and a
 * styled learner count, using its own TeacherViewHolder. Images load through xUtils with options
 * that do not crop and that show teacher_null when loading fails. Taps are forwarded to the
 * CourseCardView.OnItemClickListener with the position and a fixed value of 7. Without a listener,
 * rows get no click handler.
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
import com.elvozo.modle.MainItemModel;
import com.elvozo.utils.AppInfoUtils;
import com.elvozo.widget.CourseCardView;
import com.elvozo.widget.recycleviewrefresh.adapter.BaseRecyclerAdapter2;

import java.util.ArrayList;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class TeacherAdapter extends BaseRecyclerAdapter2{

    Context context;
    private CourseCardView.OnItemClickListener clickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // createHolder always returns a TeacherViewHolder, so this cast holds for every row.
        bindItem((TeacherViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public TeacherAdapter(ArrayList<MainItemModel> models, Context context, CourseCardView.OnItemClickListener clickListener) {
        super(models);
        this.context = context;
        this.clickListener = clickListener;
    }

    public TeacherViewHolder createHolder(ViewGroup parent, int viewType) {
        return new TeacherViewHolder(LayoutInflater.from(context).inflate(R.layout.item_recommend_teacher,parent,false));
    }

    public void bindItem(TeacherViewHolder teacherViewHolder, final int position) {
        MainItemModel model = (MainItemModel) getData().get(position);
        x.image().bind(teacherViewHolder.icon,model.logo,buildImageOptions());
        teacherViewHolder.name.setText(model.title);
        // An empty or null stucount is written back to the model as "0". This keeps the count text
        // from being blank, and later binds of the same model already see "0".
        if (TextUtils.isEmpty(model.stucount)){
            model.stucount = "0";
        }
        // With stucount "0", course_people_details is filled in, and the span from the start up to
        // the first space is colored and sized at 11.
        String str = String.format(context.getString(R.string.course_people_details),model.stucount);
        teacherViewHolder.studyNum.setText(AppInfoUtils.buildStyledText(str, 0,str.indexOf(" "),
                context.getResources().getColor(R.color.color_fb7e23), 11.0F, false));
        // The introduction line shows the model's level field.
        teacherViewHolder.intro.setText(model.level);

        if (clickListener != null) {
            teacherViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        clickListener.onItemClick(v,position,7);
                }
            });
        }
    }

    /**
     * A new options object is built on every bind, with cropping off and teacher_null as the
     * failure image.
     */
    private ImageOptions buildImageOptions() {
        return new ImageOptions.Builder()
                .setCrop(false)
                .setFailureDrawableId(R.drawable.teacher_null)
                .build();
    }

    @Override
    public int getItemCount() {
        return getData().size();
    }

    /**
     * Finds the icon, name, level and count views once per inflated card so binds can set them
     * directly.
     */
    public class TeacherViewHolder extends RecyclerView.ViewHolder{

        ImageView icon;
        TextView name;
        TextView intro;
        TextView studyNum;
        public TeacherViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.techer_icon);
            name = (TextView) itemView.findViewById(R.id.techer_name);
            intro = (TextView) itemView.findViewById(R.id.introduce);
            studyNum = (TextView) itemView.findViewById(R.id.study_num);
        }
    }

}
