/*
 * Shows one video of a chapter as a numbered cell whose icon and background follow its download
 * state, and starts that video's download on click. initView reads the model and index set by the
 * constructor, inflates and injects the layout, draws the initial state and then fetches the
 * shared binder. A click on a cell marked as downloading only shows a toast. Any other click must
 * pass the Wi-Fi policy check or a confirmation dialog, then the storage checks, before it calls
 * the binder, saves the chapter and redraws the cell as STARTED.
 */
package com.elvozo.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvozo.R;
import com.elvozo.download.ChapterDBManager;
import com.elvozo.download.ChapterDBModel;
import com.elvozo.download.DownloadBinderHolder;
import com.elvozo.download.DownloadService;
import com.elvozo.download.DownloadState;
import com.elvozo.download.NetworkPolicy;
import com.elvozo.modle.VideoDownloadModel;
import com.elvozo.utils.DialogHelper;
import com.elvozo.utils.StorageUtil;
import com.qian.re.android_base.ToastUtil;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 课程下载内容展示
 */
public class DownloadItemTextView extends RelativeLayout implements View.OnClickListener {


    @ViewInject(R.id.name)
    private TextView numberView;


    private Context context;
    private VideoDownloadModel videoModel;
    @ViewInject(R.id.statu)
    private ImageView statusIcon;
    @ViewInject(R.id.rootLayout)
    private View rootLayout;
    /**
     * Zero-based position in the table; the cell displays index + 1, so index 4 shows "5".
     */
    int index;

    private ChapterDBModel chapter;
    /**
     * Set true by states 0, 1, 3 and 4 and set false by the default branch; state 2 leaves it
     * unchanged. onClick reads it to refuse repeat starts.
     */
    boolean downloading = false;
    /**
     * Fetched once in initView and not updated afterwards; while it is null, clicks that pass the
     * downloading check do nothing.
     */
    DownloadService.DownloadBinder controller;

    public DownloadItemTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public DownloadItemTextView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
        this.context = context;
    }

    public DownloadItemTextView(final Context context, VideoDownloadModel videoModel, int index) {
        super(context);
        this.videoModel = videoModel;
        this.context = context;
        this.index = index;
        initView();
    }

    private void initView() {
        // Relies on videoModel already being set, which the three-argument constructor does before
        // calling this.
        chapter = videoModel.model;
        LayoutInflater.from(context).inflate(R.layout.download_text_item, this);
        // Injection must follow inflation, because the annotated fields are looked up in the
        // inflated views. It must also come before the text and state calls that use those fields.
        x.view().inject(this);
        numberView.setText(String.valueOf(index + 1));
        setOnClickListener(this);
        setDownloadStatu(videoModel.info.getState());
        controller = DownloadBinderHolder.getInstance().getBinder();
    }

    public void setDownloadStatu(DownloadState state) {
        switch (state.value()) {
            case 0:
            case 1:
            case 3:
            case 4:
                downloading = true;
                statusIcon.setImageResource(R.mipmap.text_downloading);
                statusIcon.setVisibility(VISIBLE);
                rootLayout.setBackgroundResource(R.drawable.download_text_downloading_bg);
                break;
            case 2:
                statusIcon.setImageResource(R.mipmap.downloaded);
                statusIcon.setVisibility(VISIBLE);
                rootLayout.setBackgroundColor(context.getResources().getColor(R.color.color_text_dddddd));
                // Done cells stop taking clicks. setOnClickListener in initView made the view
                // clickable and this undoes it, so later touches do not reach onClick.
                setClickable(false);
                break;
            default:
                downloading = false;
                statusIcon.setVisibility(GONE);
                rootLayout.setBackgroundResource(R.drawable.download_text_downloading_bg);
                break;
        }


    }

    @Override
    public void onClick(View view) {
        if (!downloading) {
            if (controller != null) {
                if (NetworkPolicy.isWifiAllowed(context)) {
                    startDownload();
                } else {
                    // Any button dismisses the dialog; only the right button goes on to
                    // startDownload.
                    DialogHelper.showNetworkPoorDialog(context, new CustomDialog.OnButtonClickListener() {
                        @Override
                        public void onButtonClick(Dialog dialog, CustomDialog.BtnType type) {
                            if (type == CustomDialog.BtnType.RIGHT) {
                                startDownload();
                            }
                            dialog.dismiss();
                        }
                    });
                }
            }
        } else {
            ToastUtil.showMessage("该视频已经开始下载");
        }
    }

    private void startDownload() {
        // The mounted check comes first, so an unmounted card shows only that message and never
        // the space one.
        if (!StorageUtil.isSdCardMounted()) {
            ToastUtil.showMessage("SD卡未装载");
        } else if (!StorageUtil.hasEnoughSpace()) {
            ToastUtil.showMessage("存储空间不足，请清理存储");
        } else {
            // Order: the binder receives the info, the chapter is stored if not already saved,
            // then the cell redraws with the STARTED state.
            controller.removeDownload(videoModel.info);
            ChapterDBManager.getInstance().saveIfNew(chapter);
            setDownloadStatu(DownloadState.STARTED);
        }
    }
}
