/*
 * Lists a teacher's courses in item_teacher_course rows. Each row gets the model title, one
 * summary string shared by all rows, a styled class-count line and an icon. createItemViewHolder
 * and bindItem forward to createTeacherCourseHolder and bindTeacherCourse. A divider line is shown
 * under every row except the last.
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
import com.elvozo.app.AccountApplication;
import com.elvozo.modle.TeacherClassListModel;
import com.elvozo.utils.AppInfoUtils;
import com.elvozo.widget.recycleviewrefresh.adapter.BaseRecyclerAdapter;
import com.elvozo.widget.recycleviewrefresh.holder.BaseViewHolder;

import java.util.List;

import org.xutils.x;

public class TeacherCourseAdapter extends BaseRecyclerAdapter<TeacherClassListModel> {

    Context context;
    /**
     * Set once in the constructor and shown unchanged on every row.
     */
    private String summaryText;

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, Object item, int position) {
        bindTeacherCourse((BaseViewHolder) holder, (TeacherClassListModel) item, position);
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup viewGroup, int i) {
        return createTeacherCourseHolder(viewGroup, i);
    }

    public TeacherCourseAdapter(List<TeacherClassListModel> lst, String summary, Context context) {
        super(lst);
        this.context = context;
        this.summaryText = summary;
    }

    public BaseViewHolder createTeacherCourseHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(context).inflate(R.layout.item_teacher_course, parent, false));
    }

    public void bindTeacherCourse(BaseViewHolder holder, TeacherClassListModel data, int position) {
        // The model is read from getData() by position, so the item argument goes unused.
        TeacherClassListModel model = getData().get(position);
        holder.setText(R.id.teacher_course_title,model.title);
        holder.setText(R.id.teacher_course_summary,summaryText);
        // classcount is inserted into the course_time_details format string taken from resources.
        String countText = String.format(context.getString(R.string.course_time_details),model.classcount);
        TextView class_time = (TextView) holder.itemView.findViewById(R.id.class_time);
        // The span runs from index 0 to the first space, so when the resource puts a space after
        // the number only the count is coloured; text starting "8 " colours just "8", at size 11.
        class_time.setText(AppInfoUtils.buildStyledText(countText, 0, countText.indexOf(" "), context.getResources().getColor(R.color.color_fb7e23), 11, false));
        ImageView imageView = (ImageView) holder.itemView.findViewById(R.id.teacher_cousrse_icon);
        // The icon loads with the application-wide ImageOptions.
        x.image().bind(imageView, model.image, AccountApplication.getInstance().getImageOptions());

        // the last item has no divider line
        if (position < getData().size() - 1){
            // Visibility is decided against the current list size on each bind. With 3 items,
            // positions 0 and 1 show the line and position 2 hides it.
            holder.itemView.findViewById(R.id.spand_Line).setVisibility(View.VISIBLE);
        }else {
            holder.itemView.findViewById(R.id.spand_Line).setVisibility(View.GONE);
        }

    }

}
