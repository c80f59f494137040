/*
 * Lists chapters from the local chapter database whose class count is above zero, in a checkable
 * list with a select-all box and a delete button. The list is built once, and only after the view
 * exists and the fragment has become visible to the user. Until then the adapter is null and
 * reloads do nothing. After that, resume, visibility and refreshData re-query the database. Each
 * query result is filtered, swaps between list and empty layouts, and then asks the hosting
 * OffLineActivity to refresh its edit state. Deletion confirms through a dialog, removes the
 * checked rows from the database and then from the adapter, and re-checks for emptiness.
 */
package com.elvozo.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvozo.R;
import com.elvozo.activity.OffLineActivity;
import com.elvozo.adapter.DownloadedChapterAdapter;
import com.elvozo.config.AppConfig;
import com.elvozo.download.ChapterCallback;
import com.elvozo.download.ChapterDBManager;
import com.elvozo.download.ChapterDBModel;
import com.elvozo.download.DownloadController;
import com.elvozo.utils.DialogHelper;
import com.elvozo.widget.CustomDialog;
import com.elvozo.widget.ListContainer;
import com.qian.re.android_base.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 用于展示数据
 * For the activity it acts as a DownloadController with the same meanings as DownloadFragment:
 * setWifiOnly(true) shows the empty layout, isWifiOnly reports edit mode, pause enters it, resume
 * leaves it, setAutoDownload shows or hides the edit bar, and isDownloading is true when nothing is
 * listed.
 */
@ContentView(R.layout.fragment_offline)
public class OffLineFragment extends BaseFragment implements OffLineActivity.ChangePageInterface, DownloadController, ListContainer.OnItemCheckListener {

    @ViewInject(R.id.list_layout)
    private LinearLayout listLayout;

    @ViewInject(R.id.edit_layout)
    private View editLayout;

    @ViewInject(R.id.null_layout)
    private View nullLayout;

    @ViewInject(R.id.check_all)
    private CheckBox checkAllBox;

    @ViewInject(R.id.delete)
    private TextView deleteButton;

    private DownloadedChapterAdapter chapterAdapter;
    private ListContainer selectionHelper;

    /**
     * Mirrors the list's selection mode. setWifiOnly(true) and resume clear it.
     */
    private boolean editMode = false;
    /**
     * Set while the fragment is visible to the user; one of the three gates checked by
     * initIfReady.
     */
    private boolean userVisible = false;
    /**
     * Set once onViewCreated runs, so injected views such as listLayout exist before initListView
     * uses them.
     */
    private boolean viewReady = false;
    /**
     * Cleared after the first initListView call so the list container is added to listLayout only
     * once.
     */
    private boolean needsInit = true;

    /**
     * Reused across queries and cleared at the start of each result, so repeated reloads do not
     * pile up duplicates.
     */
    private List<ChapterDBModel> chapterList = new ArrayList<>();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewReady = true;
        initIfReady();
    }

    /**
     * 是否展示空缺图
     *
     * @param b
     */
    @Override
    public void setWifiOnly(boolean b) {
        // Besides swapping layouts, an empty list also hides the edit bar and leaves selection
        // mode, so no checkboxes remain for rows that no longer exist.
        if (b) {
            setAutoDownload(false);
            editMode = false;
            listLayout.setVisibility(View.GONE);
            nullLayout.setVisibility(View.VISIBLE);
            selectionHelper.setEditMode(false);
        } else {
            nullLayout.setVisibility(View.GONE);
            listLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 刷新数据1.初始化适配器
     */
    private void initListView() {
        // Builds the adapter and the ListContainer that wraps the list view and its per-row
        // checkboxes, then inserts the container into listLayout.
        chapterAdapter = new DownloadedChapterAdapter(getActivity());
        selectionHelper = new ListContainer(getActivity());
        selectionHelper.setAdapter(chapterAdapter);
        selectionHelper.addToLayout(listLayout);
        selectionHelper.setOnItemCheckListener(this);

        selectionHelper.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the chapter at the tapped position through the app's jumper.
                AppConfig.jumper.gotoChapter(chapterAdapter.getItem(position)).startActivity(getActivity());
            }
        });
        checkAllBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click has already toggled the box, so its new state is applied to every row.
                selectionHelper.setAllChecked(checkAllBox.isChecked());
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing checked, a toast is shown and no dialog opens.
                if (!selectionHelper.hasSelection()) {
                    ToastUtil.showMessage("请选择要删除的文件");
                    return;
                }
                DialogHelper.showBlankDialog(getActivity(), new CustomDialog.OnButtonClickListener() {
                    @Override
                    public void onButtonClick(final Dialog dialog, CustomDialog.BtnType button) {
                        // Only the right-hand button deletes; dialog.dismiss below runs for either
                        // button.
                        if (button == CustomDialog.BtnType.RIGHT) {
                            // Collects the checked models by scanning every adapter position and
                            // asking the list container whether that position is checked.
                            final ArrayList selected = new ArrayList();
                            for (int i = 0; i < chapterAdapter.getCount(); i++) {
                                if (selectionHelper.isItemChecked(i)) {
                                    selected.add(chapterAdapter.getItem(i));
                                }
                            }
                            // Of the callback methods, only onRemoved acts.
                            ChapterDBManager.getInstance().deleteAll(selected, new ChapterCallback<List<ChapterDBModel>>() {

                                @Override
                                public void onListFound(List result) {

                                }

                                @Override
                                public void onFound(List<ChapterDBModel> result) {
                                }

                                @Override
                                public void onSaved(List<ChapterDBModel> result) {
                                }

                                @Override
                                public void onRemoved(List<ChapterDBModel> result) {
                                    // Drops the same collected models from the adapter instead of
                                    // re-querying the database.
                                    chapterAdapter.removeItems(selected);
                                    // Deleting every row switches to the empty layout, which also
                                    // leaves edit mode; otherwise the list stays visible.
                                    if (chapterAdapter.getCount() == 0) {
                                        setWifiOnly(true);
                                    } else {
                                        setWifiOnly(false);
                                    }
                                    ((OffLineActivity) getActivity()).refreshEditState(0);
                                }
                            });
                        }
                        dialog.dismiss();
                    }
                });
            }
        });
        // Runs only after chapterAdapter is assigned above, because reloadChapters does nothing
        // while the adapter is null.
        reloadChapters();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // 标记该 Fragment 当前已经在展示状态
        if (getUserVisibleHint()) {
            userVisible = true;
            initIfReady();
            reloadChapters();
        } else {
            userVisible = false;
        }
    }

    private void loadChapters() {
        ChapterDBManager.getInstance().query(new ChapterCallback<ChapterDBModel>() {

            @Override
            public void onFound(ChapterDBModel result) {
            }

            @Override
            public void onSaved(ChapterDBModel result) {
            }

            @Override
            public void onRemoved(ChapterDBModel result) {
            }

            @Override
            public void onListFound(List result) {
                // Chapters whose class count is not above zero are skipped. For example, results
                // with counts 0, 2 and 5 list two chapters.
                chapterList.clear();
                if (result != null && !result.isEmpty()) {
                    for (ChapterDBModel m : (List<ChapterDBModel>) result) {
                        if (m.getClassNum() > 0) {
                            chapterList.add(m);
                        }
                    }
                }
                // An empty filtered result clears the adapter and shows the empty layout.
                // Otherwise the list layout is shown and the adapter is given the filtered list.
                if (chapterList == null || chapterList.isEmpty()) {
                    chapterAdapter.clear();
                    setWifiOnly(true);
                } else {
                    setWifiOnly(false);
                    chapterAdapter.setData(chapterList);
                    chapterAdapter.notifyDataSetChanged();
                }
                ((OffLineActivity) getActivity()).refreshEditState(0);
            }

        });
    }

    /**
     * Does nothing until initListView has created the adapter, so onResume before the first
     * visible moment does not query.
     */
    private void reloadChapters() {
        if (chapterAdapter != null) {
            loadChapters();
        }
    }

    private void initIfReady() {
        // All three flags must hold. The order of onViewCreated and setUserVisibleHint does not
        // matter, since whichever comes last triggers the build.
        if (userVisible && viewReady && needsInit) {
            initListView();
            needsInit = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        reloadChapters();
    }

    @Override
    public boolean isWifiOnly() {
        return editMode;
    }

    @Override
    public void pause() {
        editMode = true;
        selectionHelper.setEditMode(true);
    }

    @Override
    public void setAutoDownload(boolean visible) {
        if (visible) {
            editLayout.setVisibility(View.VISIBLE);
        } else {
            editLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void resume() {
        editMode = false;
        // resume tolerates being called before the list is built. pause does not check.
        if (selectionHelper != null) {
            selectionHelper.setEditMode(false);
        }
    }

    @Override
    public boolean isDownloading() {
        // Also true before the list is built, when chapterAdapter is still null.
        return chapterAdapter == null || chapterAdapter.getCount() == 0;
    }

    @Override
    public void onItemChecked(CheckBox checkbox, int pos) {
        // Keeps the select-all box in step with the rows, so unchecking any single row also
        // unchecks select-all.
        if (selectionHelper.isAllSelected()) {
            checkAllBox.setChecked(true);
        } else {
            checkAllBox.setChecked(false);
        }
    }

    @Override
    public void refreshData() {
       loadChapters();
    }
}
