/*
 * Shows course comments in a RecyclerView. Each CommentModel row gets the review text, a star
 * rating set from the score, the commenter's login name and a circular avatar loaded through
 * xUtils; the name is masked when it looks like a mobile number. The constructor builds one
 * ImageOptions that every row shares, so all avatars get the same size, rounding and placeholder
 * image.
 */
package com.elvozo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.elvozo.R;
import com.elvozo.modle.CommentModel;
import com.elvozo.widget.recycleviewrefresh.adapter.BaseRecyclerAdapter;
import com.elvozo.widget.recycleviewrefresh.holder.BaseViewHolder;

import java.util.List;
import java.util.regex.Pattern;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class CommentAdapter extends BaseRecyclerAdapter {
    Context context;
    private ImageOptions imageOptions;

    public CommentAdapter(List<CommentModel> data, Context context) {
        super(data);
        this.context = context;
//      xUtils Builder 模式创建对象，ImageOptions 对象主要用来设置关于网络图片显示的一些参数。
        imageOptions = new ImageOptions.Builder().setSize(DensityUtil.dip2px(26), DensityUtil.dip2px(26))// 图片大小尺寸
                .setRadius(DensityUtil.dip2px(5)).setCrop(true)// 是否让WxH达标
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)//设置ImageView的scaleType属性。
                .setLoadingDrawableId(R.mipmap.student_mine_head)// 加载中默认显示图片
                .setFailureDrawableId(R.mipmap.student_mine_head)
                .setCircular(true)
                .build();
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder viewHolder, Object item, int position) {
        CommentModel bean = (CommentModel) item;
        bindComment((BaseViewHolder) viewHolder, bean, position);

    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createItemView(parent, viewType);
    }

    public void bindComment(final BaseViewHolder holder, final CommentModel bean, int position) {
//      评论
        holder.setText(R.id.comment_content, bean.review.review);
//      评分
        RatingBar ratingBar = (RatingBar) holder.itemView.findViewById(R.id.starts);
        // The raw score is used as progress, so its scale has to match the bar's max set in the
        // layout.
        ratingBar.setProgress(bean.review.score);
//      学生姓名
        boolean flag = Pattern.compile("^((13[0-9])|(15[0-9])|(17[7])|(18[0-9]))\\d{8}$").matcher(bean.user.loginname).matches();
        if (flag == false) {
            holder.setText(R.id.student_name, bean.user.loginname);
        } else {
            String phone = bean.user.loginname;
            // Digits four to seven are masked: 13812345678 becomes "138****5678". Only that
            // position is masked, so 13812341234 becomes "138****1234".
            String newcode = phone.substring(0, 3) + "****" + phone.substring(7);
            holder.setText(R.id.student_name, newcode);

        }

//        学生头像
        ImageView studentIcon = (ImageView) holder.itemView.findViewById(R.id.student_icon);
        x.image().bind(studentIcon, bean.user.logoUrl, imageOptions);
    }


    public BaseViewHolder createItemView(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(context).inflate(R.layout.item_class_comment, parent, false));
    }
}
