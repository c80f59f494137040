/*
 * Shows the offline download list inside OffLineActivity. The list is built lazily the first time
 * the page is both visible and has a view, then filled from DownloadManager2's query callback.
 * While its view lives, the fragment is the manager's database listener, so onCreated, onRemoved
 * and onUpdated keep the list in step with stored downloads. The interface methods drive two
 * switches: an empty layout versus the list layout, and a normal mode versus an edit mode with row
 * checkboxes, a select-all box and a delete bar. firstLoad stays true until the first query result
 * arrives and gates both the lazy setup and further queries.
 */
package com.elvozo.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvozo.R;
import com.elvozo.activity.OffLineActivity;
import com.elvozo.download.ChapterCallback;
import com.elvozo.download.DownloadController;
import com.elvozo.download.DownloadDbListener;
import com.elvozo.download.DownloadInfo;
import com.elvozo.download.DownloadManager2;
import com.elvozo.utils.DialogHelper;
import com.elvozo.widget.CheckedLinearLayout;
import com.elvozo.widget.CustomDialog;
import com.elvozo.widget.ListContainer;
import com.qian.re.android_base.ToastUtil;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_download)
public class DownloadFragment extends BaseFragment implements OffLineActivity.ChangePageInterface, DownloadDbListener, DownloadController, ListContainer.OnItemCheckListener {

    @ViewInject(R.id.list_layout)
    private LinearLayout listLayout;
    @ViewInject(R.id.edit_layout)
    private View editLayout;
    @ViewInject(R.id.check_all)
    private CheckBox checkAll;
    @ViewInject(R.id.delete)
    private TextView deleteButton;

    @ViewInject(R.id.null_layout)
    private View nullLayout;


    /**
     * Null until setupViews runs; most callbacks test it before use, and a null or empty list is
     * treated as having no downloads.
     */
    private CheckedLinearLayout<DownloadInfo> checkedList;

    private DownloadManager2 downloadManager;

    /**
     * True while row checkboxes are shown for deletion: set by pause(), cleared by resume() and by
     * setWifiOnly(true), and reported by isWifiOnly().
     */
    private boolean editing = false;

    /**
     * visible and viewCreated must both be true, with firstLoad still set, before loadWhenReady
     * builds the list, so either setUserVisibleHint or onViewCreated may come first.
     */
    private boolean visible = false;
    private boolean viewCreated = false;

    private boolean firstLoad = true;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener set here is paired with clearDbListener in onDestroyView.
        downloadManager = DownloadManager2.getInstance();
        downloadManager.setDbListener(this);

        viewCreated = true;
        loadWhenReady();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(getUserVisibleHint()) {
            visible = true;
            loadWhenReady();
            // Queries again on every visible hint until the first result has arrived, once the
            // list exists.
            if (firstLoad && checkedList != null) {
                loadDownloads();
            }
        } else {
            visible = false;
        }
    }

    /**
     * Asks the manager for all downloads and uses only onListFound. That callback replaces the
     * list models, picks the empty or list layout by the list size, asks the activity to refresh
     * its edit state with 1, and ends the first-load phase.
     */
    private void loadDownloads() {

        final ChapterCallback<DownloadInfo> callback = new ChapterCallback<DownloadInfo>() {
            @Override
            public void onFound(DownloadInfo file) {

            }

            @Override
            public void onUpdated(DownloadInfo i) {

            }

            @Override
            public void onSaved(DownloadInfo file) {

            }

            @SuppressWarnings("unchecked")
            @Override
            public void onListFound(List files) {
                checkedList.setModels(files);

                if (checkedList == null || checkedList.getSize() == 0) {
                    setWifiOnly(true);
                } else {
                    setWifiOnly(false);
                }
                ((OffLineActivity) getActivity()).refreshEditState(1);
                firstLoad = false;
            }
        };
        downloadManager.queryDownloads(callback);
    }

    /**
     * Called from both onViewCreated and setUserVisibleHint; the three flags decide when setup
     * runs, whatever order those calls arrive in.
     */
    private void loadWhenReady() {
        if(visible && viewCreated && firstLoad) {
            setupViews();
        }
    }

    @Override
    public void setWifiOnly(boolean onlyWifi) {
        // true switches to the empty layout and also leaves edit mode: the edit bar is hidden,
        // every check is cleared and the checkboxes are hidden. false only swaps in the list
        // layout and leaves edit state alone.
        if (onlyWifi) {
            setAutoDownload(false);
            editing = false;
            listLayout.setVisibility(View.GONE);
            nullLayout.setVisibility(View.VISIBLE);
            if (checkedList != null) {
                checkAll.setChecked(false);
                checkedList.setAllCheck(false);
                checkedList.setCheckBoxShow(false);
            }
        } else {
            nullLayout.setVisibility(View.GONE);
            listLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        downloadManager.clearDbListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        //如果在列表界面删除了所有的的文件，显示另外的ui
        if (checkedList == null || checkedList.getSize() == 0) {
            setWifiOnly(true);
        } else {
            setWifiOnly(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void setupViews() {
        checkedList = new CheckedLinearLayout<>(getActivity());
        checkedList.setOnCheckClickListener(this);
        listLayout.addView(checkedList);
        checkAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Applies the checkbox's state, read after the click has toggled it, to every row.
                checkedList.setAllCheck(checkAll.isChecked());
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                downloadManager.setDeleting(true);

                // Positions are captured before the dialog opens. Only the RIGHT button deletes
                // the items at those positions, with one deleteDownload call each, and any button
                // dismisses the dialog.
                final List<Integer> checkedPositions = checkedList.getCheckedPositions();
                if(checkedPositions == null || checkedPositions.isEmpty()) {
                    ToastUtil.showMessage("请选择要删除的文件");
                    return;
                }
                DialogHelper.showBlankDialog(getActivity(), new CustomDialog.OnButtonClickListener() {
                    @Override
                    public void onButtonClick(Dialog dialog, CustomDialog.BtnType which) {
                        if (which == CustomDialog.BtnType.RIGHT) {
                            for (Integer checkedPosition : checkedPositions) {
                                int index = checkedPosition;
                                downloadManager.deleteDownload(checkedList.getItem(index));
                            }
                        }
                        dialog.dismiss();
                    }
                });


            }
        });
        loadDownloads();
    }

    @Override
    public boolean isWifiOnly() {
        // Returns the edit-mode flag set by pause() and cleared by resume().
        return editing;
    }

    @Override
    public void pause() {
        // Enters edit mode by showing the row checkboxes; checkedList is used here without a null
        // test, so setupViews must have run.
        editing = true;
        checkedList.setCheckBoxShow(true);
    }

    @Override
    public void setAutoDownload(boolean isAutoDownload) {
        // true shows the edit bar with select-all and delete; false hides it.
        if (isAutoDownload) {
            editLayout.setVisibility(View.VISIBLE);
        } else {
            editLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void resume() {
        // Leaves edit mode with select-all and all rows unchecked and the checkboxes hidden;
        // before the list exists, only the flag is reset.
        editing = false;
        if (checkedList != null) {
            checkAll.setChecked(false);
            checkedList.setAllCheck(false);
            checkedList.setCheckBoxShow(false);
        }

    }

    @Override
    public boolean isDownloading() {
        // True when there is nothing to show, including before the list exists.
        return checkedList == null || checkedList.getSize() == 0;
    }


    @Override
    public void onItemChecked(CheckBox v, int position) {
        //如果全选了
        if (checkedList.isAllChecked()) {
            checkAll.setChecked(true);
        } else {
            checkAll.setChecked(false);
        }
    }

    @Override
    public void onCreated(DownloadInfo item) {
        ((OffLineActivity) getActivity()).refreshEditState(1);
        if (checkedList != null) {
            setWifiOnly(false);
            loadDownloads();
        }
    }

    @Override
    public void onRemoved(DownloadInfo item) {
        if (checkedList != null) {
            // Removes just this item; if that empties the list, the fragment switches to the empty
            // layout, which also leaves edit mode, and refreshes the activity.
            checkedList.removeItem(item);
            if (checkedList.getSize() == 0) {
                setWifiOnly(true);
                ((OffLineActivity) getActivity()).refreshEditState(1);
            }
        }
    }

    @Override
    public void onUpdated(DownloadInfo item) {
        if (checkedList != null) {
            // Updates that arrive before setup are dropped.
            checkedList.updateItem(item);
        }
    }

    @Override
    public void refreshData() {
        // Queries only until the first result has arrived; after that, the database callbacks keep
        // the list current.
        if(firstLoad) {
            loadDownloads();
        }
    }
}
