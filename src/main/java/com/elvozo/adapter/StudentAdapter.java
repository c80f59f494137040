package com.elvozo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elvozo.R;
import com.elvozo.network.response.MineStudentResponse;
import com.elvozo.widget.recycleviewrefresh.adapter.BaseRecyclerAdapter;
import com.elvozo.widget.recycleviewrefresh.holder.BaseViewHolder;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * The teacher's students: avatar and name.
 */
public class StudentAdapter extends BaseRecyclerAdapter<MineStudentResponse> {

    private Context context;
    private ImageOptions imageOptions;

    public StudentAdapter(List<MineStudentResponse> data, Context context) {
        super(data);
        this.context = context;
        imageOptions = new ImageOptions.Builder().setCircular(true).setCrop(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.mipmap.student).setFailureDrawableId(R.mipmap.student).build();
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(context).inflate(R.layout.item_mine_studnet, parent, false));
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder viewHolder, Object item, int position) {
        BaseViewHolder holder = (BaseViewHolder) viewHolder;
        MineStudentResponse student = (MineStudentResponse) item;
        holder.setText(R.id.name, student.getName());
        holder.setVisible(R.id.content, false);
        x.image().bind((ImageView) holder.getView(R.id.head), student.getIamge(), imageOptions);
    }
}
