/*
 * Shows download entries in the checkable list. For each DownloadInfo, bindItem inflates a
 * chapter_item view holding its label, cover image and formatted file size, then places it in the
 * row through addItemView. The base class handles the checkbox, checked state and edit mode.
 */
package com.elvozo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvozo.R;
import com.elvozo.download.DownloadInfo;
import com.elvozo.utils.AppInfoUtils;

import org.xutils.x;

public class DownloadAdapter extends CheckableListAdapter<DownloadInfo> {

    public DownloadAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bindItem(DownloadInfo item, CheckableViewHolder viewHolder, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.chapter_item, null);
        TextView titleText = (TextView) view.findViewById(R.id.title);
        ImageView coverImg = (ImageView) view.findViewById(R.id.img);
        TextView sizeText = (TextView) view.findViewById(R.id.size);

        titleText.setText(item.getLabel());
        x.image().bind(coverImg, item.getImage());
        sizeText.setText(AppInfoUtils.formatFileSize(x.app(), item.getFileLength()));
        viewHolder.addItemView(view);
    }
}
