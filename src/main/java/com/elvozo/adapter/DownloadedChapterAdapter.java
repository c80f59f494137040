/*
 * Binds downloaded chapters, held as ChapterDBModel rows, into the checkable list supplied by
 * CheckableListAdapter. For each item it inflates a fresh downloaded_item view, fills in the
 * title, cover image, video count and total file size, and then hands the view to the holder.
 */
package com.elvozo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvozo.R;
import com.elvozo.download.ChapterDBModel;
import com.elvozo.utils.AppInfoUtils;

import org.xutils.x;

public class DownloadedChapterAdapter extends CheckableListAdapter<ChapterDBModel> {

    public DownloadedChapterAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bindItem(ChapterDBModel item, CheckableListAdapter<ChapterDBModel>.CheckableViewHolder holder, int position) {
        // The view is inflated with a null parent, so the layout root's XML layout params are not
        // applied.
        View view = LayoutInflater.from(this.context).inflate(R.layout.downloaded_item,null);
        TextView title = (TextView) view.findViewById(R.id.title);
        ImageView img = (ImageView) view.findViewById(R.id.img);
        TextView num = (TextView) view.findViewById(R.id.num);
        TextView size = (TextView) view.findViewById(R.id.size);

        title.setText(item.title);
        x.image().bind(img, item.image);
        num.setText(item.getClassNum()+"个视频");
        // The chapter's byte total is turned into readable size text by
        // AppInfoUtils.formatFileSize.
        size.setText(AppInfoUtils.formatFileSize(x.app(),item.getChapterFileSize()));

        holder.addItemView(view);
    }
}
