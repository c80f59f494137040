/*
 * Lays out a list of videos as vertically stacked rows of up to five numbered DownloadItemTextView
 * cells. setDataList keeps the given list and rebuilds all rows at once. refreshRows slices the
 * list into full rows plus a trailing remainder row, and createRow turns each slice into a
 * horizontal row that carries each cell's global position.
 */
package com.elvozo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.elvozo.download.ChapterDBModel;
import com.elvozo.modle.VideoDownloadModel;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;

/**
 * 视频未下载列表
 */
public class DownloadTableLayout extends LinearLayout {

    private ArrayList<VideoDownloadModel> dataList = new ArrayList<>();
    private Context context;
    private ChapterDBModel chapter;

    public DownloadTableLayout(Context context) {
        super(context);
        this.context = context;
        setOrientation(VERTICAL);
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    public DownloadTableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOrientation(VERTICAL);
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    public void setDataList(ArrayList<VideoDownloadModel> dataList) {
        // The list itself is kept, not copied. Later changes to it show only when setDataList is
        // called again, since this is the only caller of refreshRows.
        this.dataList = dataList;
        refreshRows();
    }

    public void setChapterDBModel(ChapterDBModel chater) {
        this.chapter = chater;
    }

    private void refreshRows() {
        removeAllViews();
        // Example: 12 items give rows = 2 (items 0–4 and 5–9) plus a final row with items 10–11
        // starting at index 10. With 10 items the final subList(10, 10) is empty, so an empty row
        // is still added, and an empty list yields one empty row.
        int rows = dataList.size() / 5;
        for (int i = 0; i < rows; i++) {
            addView(createRow(dataList.subList(5 * i, 5 * i + 5), i * 5));
        }
        addView(createRow(dataList.subList(rows * 5, dataList.size()), rows * 5));
    }

    /**
     * index is the global position of the row's first item. It picks the top margin (10 dp for the
     * first row, 12 dp after) and numbers the cells, so a row starting at 5 shows 6 to 10.
     */
    private LinearLayout createRow(List<VideoDownloadModel> chapters, int index) {
        LinearLayout rowLayout = new LinearLayout(context);
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        if (index == 0) {
            rowParams.topMargin = DensityUtil.dip2px(10);
        } else {
            rowParams.topMargin = DensityUtil.dip2px(12);
        }

        rowLayout.setLayoutParams(rowParams);
        rowLayout.setOrientation(HORIZONTAL);
        int itemIndex = index;
        for (VideoDownloadModel chapter : chapters) {
            LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // 每行第一项左边距更大
            if(itemIndex == index) {
                itemParams.leftMargin = DensityUtil.dip2px(15);
            }else {
                itemParams.leftMargin = DensityUtil.dip2px(10);
            }
            // The loop variable shadows the chapter field, so each cell gets the list element and
            // its global position.
            DownloadItemTextView itemTextView = new DownloadItemTextView(context, chapter, itemIndex);
            rowLayout.addView(itemTextView,itemParams);
            itemIndex++;
        }
        return rowLayout;
    }
}
