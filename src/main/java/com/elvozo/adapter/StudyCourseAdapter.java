/*
 * Shows a user's study entries as item_study_course_card rows, with a status area that depends on
 * the entry type. onCreateViewHolder and onBindViewHolder forward to createCourseHolder and
 * bindCourse. Type 1 reads saved playback progress from preferences. Type 3 checks a saved
 * download percentage and looks for the file in DownloadService.downloadDir. Type 2 and any other
 * value hide the status views. Preference keys are built from the entry title, so whatever writes
 * progress must use the same key scheme.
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
import com.elvozo.been.StudyBean;
import com.elvozo.config.AppConfig;
import com.elvozo.download.datadownload.DownloadService;
import com.elvozo.widget.CourseCardView;
import com.elvozo.widget.recycleviewrefresh.adapter.BaseRecyclerAdapter2;
import com.elvozo.widget.recycleviewrefresh.holder.BaseViewHolder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.xutils.x;

public class StudyCourseAdapter extends BaseRecyclerAdapter2<StudyBean.ResesBean> implements AppConfig {

    private Context context;
    private CourseCardView.OnItemClickListener clickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int viewType) {
        // RecyclerView passes the adapter position as the second argument, so viewType here holds
        // the row index.
        bindCourse((BaseViewHolder) holder, viewType);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCourseHolder(parent, viewType);
    }

    public StudyCourseAdapter(ArrayList<StudyBean.ResesBean> lst, Context context, CourseCardView.OnItemClickListener clickListener) {
        super(lst);
        this.context = context;
        this.clickListener = clickListener;
    }

    public BaseViewHolder createCourseHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(context).inflate(R.layout.item_study_course_card, parent, false));
    }

    public void bindCourse(BaseViewHolder holder, final int position) {
        final StudyBean.ResesBean studyBean = getData().get(position);
        holder.setText(R.id.item_study_title, studyBean.title);
        // Every branch sets the visibility of event, capture and btn_goto_download, so a recycled
        // row never keeps another entry's status views.
        switch (studyBean.type) {
            case 1:
                // The keys are the title plus the suffix "position" or "title"; for title "Intro"
                // they are "Introposition" and "Introtitle". The defaults 0 and "" mean that
                // nothing was saved.
                long currentPosition = preferences.getLong(studyBean.title + "position", 0L);
                String currentTitle = preferences.getString(studyBean.title + "title", "");
                // An empty saved title is treated as never watched, whatever position is stored.
                if (currentTitle.equals("")){
                    holder.setVisible(R.id.capture, false);
                    holder.setVisible(R.id.event, true);
                    holder.setText(R.id.event, "未学习");
                    holder.setVisible(R.id.btn_goto_download, false);
                }else {
                    holder.setVisible(R.id.capture, true);
                    holder.setVisible(R.id.event, true);
                    holder.setText(R.id.capture, currentTitle);
                    // The saved position is formatted through a Date with the pattern mm:ss, so it
                    // is read as milliseconds and only minutes and seconds are shown.
                    holder.setText(R.id.event, "观看至: " + new SimpleDateFormat("mm:ss").format(new Date(currentPosition)));
                    holder.setVisible(R.id.btn_goto_download, false);
                }

                break;
            case 2:
                holder.setVisible(R.id.event, false);
                holder.setVisible(R.id.capture, false);
                holder.setVisible(R.id.btn_goto_download, false);
                break;
            case 3:
                // Download progress is stored as an int under the bare title, with 100 meaning
                // complete and a default of 0.
                int progress = preferences.getInt(studyBean.title, 0);
                // The row shows the downloaded label only when progress is 100 and a file named
                // after the title exists in downloadDir. Otherwise the button offers the download.
                File file = new File(DownloadService.downloadDir, studyBean.title);
                holder.setVisible(R.id.event, false);
                holder.setVisible(R.id.capture, false);
                holder.setVisible(R.id.btn_goto_download, true);
                holder.setText(R.id.btn_goto_download,
                        (progress == 100) && file.exists() ? context.getString(R.string.has_download) : context.getString(R.string.goto_download));
                break;
            default:
                holder.setVisible(R.id.event, false);
                holder.setVisible(R.id.capture, false);
                holder.setVisible(R.id.btn_goto_download, false);
                break;
        }
        ImageView imageView = (ImageView) holder.itemView.findViewById(R.id.img);
        // The cover image uses the application-wide ImageOptions, the same as most other course
        // lists.
        x.image().bind(imageView, studyBean.image, AccountApplication.getInstance().getImageOptions());
        if (clickListener != null) {
            // The handler captures position at bind time and reports it with the constant 5.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onItemClick(v, position, 5);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return getData().size();
    }
}
