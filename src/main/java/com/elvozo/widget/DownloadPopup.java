/*
 * Builds the popup's view tree in code: a header with a title and a close link, then a scroll view
 * holding, for each chapter, its title followed by a DownloadTableLayout given that chapter and
 * its videos. The tree is wrapped once in a PopupWindow in the constructor; show places it over an
 * anchor, and dismiss, also used by the close link, hides it. A null chapter list gives an empty
 * panel.
 */
package com.elvozo.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elvozo.download.ChapterDownloadModel;

import java.util.ArrayList;

/**
 * 下载选择: a panel over the given view listing each chapter's videos as numbered cells; a tap on a
 * cell downloads that video.
 */
public class DownloadPopup {

    private final PopupWindow popupWindow;

    public DownloadPopup(Activity activity, ArrayList<ChapterDownloadModel> chapters) {
        // Converts 12dp to pixels; with a density of 2.0 the padding is 24 px, and fractional
        // results are truncated toward zero.
        int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
        LinearLayout rootView = new LinearLayout(activity);
        rootView.setOrientation(LinearLayout.VERTICAL);
        rootView.setBackgroundColor(0xffffffff);

        LinearLayout header = new LinearLayout(activity);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setPadding(padding, padding, padding, padding);
        TextView titleView = new TextView(activity);
        titleView.setText("选择下载");
        titleView.setTextColor(0xff333333);
        // Width 0 with weight 1 lets the title take all the space the close link leaves, which
        // pushes the link to the right edge.
        header.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        TextView closeView = new TextView(activity);
        closeView.setText("关闭");
        closeView.setTextColor(0xff999999);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        header.addView(closeView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        rootView.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ScrollView scrollView = new ScrollView(activity);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, 0, padding, padding);
        if (chapters != null) {
            for (ChapterDownloadModel chapter : chapters) {
                TextView chapterTitle = new TextView(activity);
                chapterTitle.setText(chapter.chapter.title);
                chapterTitle.setTextColor(0xff666666);
                chapterTitle.setPadding(0, padding, 0, 0);
                content.addView(chapterTitle);
                DownloadTableLayout table = new DownloadTableLayout(activity);
                table.setChapterDBModel(chapter.chapter);
                table.setDataList(chapter.videos);
                content.addView(table);
            }
        }
        scrollView.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Height 0 with weight 1 gives the scroll view whatever height remains below the header,
        // so the header stays fixed while the chapters scroll.
        rootView.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));

        // The last argument makes the popup focusable, so it takes key input such as the back key
        // while shown.
        popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xffffffff));
        // PopupWindow needs a background drawable for outside touches to close it on older
        // platform releases, hence the drawable set above.
        popupWindow.setOutsideTouchable(true);
    }

    /**
     * Covers the anchor view.
     */
    public void show(View anchor) {
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        // An anchor not yet laid out reports 0 width or height, so the popup then falls back to
        // filling the window.
        popupWindow.setWidth(anchor.getWidth() > 0 ? anchor.getWidth() : ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(anchor.getHeight() > 0 ? anchor.getHeight() : ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0], location[1]);
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
}
