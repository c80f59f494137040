/*
 * Shows the downloaded items of one chapter passed in the Intent under "data", loaded
 * asynchronously from ChapterDBManager into a DownloadAdapter that a ListContainer wraps to add
 * checkboxes and an edit mode. The title bar's right text toggles edit mode and the bottom edit
 * bar together. In edit mode, delete asks for confirmation, then removes the checked items from
 * the adapter, from DownloadManager2 and from the chapter record, saves the chapter, and deletes
 * the chapter record once no items remain. The empty and list layouts swap through setEmptyState,
 * both after loading and after each delete.
 */
package com.elvozo.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvozo.R;
import com.elvozo.adapter.DownloadAdapter;
import com.elvozo.config.AppConfig;
import com.elvozo.download.ChapterCallback;
import com.elvozo.download.ChapterDBManager;
import com.elvozo.download.ChapterDBModel;
import com.elvozo.download.DownloadInfo;
import com.elvozo.download.DownloadManager2;
import com.elvozo.utils.DialogHelper;
import com.elvozo.utils.StatusBarUtil;
import com.elvozo.widget.CustomDialog;
import com.elvozo.widget.ListContainer;
import com.qian.re.android_base.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * show download items
 *
 */
public class ChapterActivity extends BaseActivity implements ListContainer.OnItemCheckListener {

    @ViewInject(R.id.list_layout)
    private LinearLayout listLayout;

    @ViewInject(R.id.edit_layout)
    private View editLayout;

    @ViewInject(R.id.null_layout)
    private View nullLayout;

    @ViewInject(R.id.check_all)
    private CheckBox checkAll;

    @ViewInject(R.id.delete)
    private TextView deleteButton;

    private DownloadAdapter adapter;
    /**
     * Tracks which label the right title text shows, so each tap flips between entering and
     * leaving edit mode.
     */
    private boolean editMode = false;
    private ChapterDBModel chapter;
    /**
     * Created in initData; exitEditMode checks it for null, but enterEditMode does not, so it
     * relies on initData having run.
     */
    private ListContainer selectionManager;

    @Override
    protected int initTitleBar() {
        // Applies the status bar style before handing back the layout resource.
        StatusBarUtil.setStatusBar(this);
        return R.layout.fragment_offline;
    }

    @Override
    protected void initView() {
        setRightText("编辑");
        setLeftImageVisible(true);
        setRightVisible(true);
    }

    @Override
    protected void onTitleBarClick(View view) {
        switch (view.getId()) {
            case R.id.left_image:
                onBackPressed();
                break;
            case R.id.right_text:
                if (editMode) {
                    setRightText("编辑");
                    exitEditMode();
                    setEditLayoutVisible(false);
                } else {
                    setRightText("完成");
                    enterEditMode();
                    setEditLayoutVisible(true);
                }
                break;
        }
    }

    public void enterEditMode() {
        editMode = true;
        selectionManager.setEditMode(true);
    }

    @Override
    protected void initData() {
        // The "data" extra must hold a ChapterDBModel; without it the title lookup on the next
        // line throws.
        chapter = (ChapterDBModel) getIntent().getSerializableExtra("data");
        setMiddleTitle(chapter.title);

        adapter = new DownloadAdapter(this);

        selectionManager = new ListContainer(this);
        selectionManager.setAdapter(adapter);
        selectionManager.addToLayout(listLayout);
        selectionManager.setOnItemCheckListener(this);
        selectionManager.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DownloadInfo item = adapter.getItem(position);
                // Only items whose isVod() is false open the player; tapping any other item does
                // nothing.
                if (!adapter.getItem(position).isVod()) {
                    AppConfig.jumper.gotoVDVideoPlay(item).startActivity(ChapterActivity.this);
                }
            }
        });

        checkAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Applies the "select all" box to every row; onItemChecked keeps the box in step
                // when rows change one by one.
                selectionManager.setAllChecked(checkAll.isChecked());
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!selectionManager.hasSelection()) {
                    ToastUtil.showMessage("请选择要删除的文件");
                    return;
                }

                DialogHelper.showBlankDialog(ChapterActivity.this, new CustomDialog.OnButtonClickListener() {
                    @Override
                    public void onButtonClick(Dialog dialog, CustomDialog.BtnType btn) {
                        if (btn == CustomDialog.BtnType.RIGHT) {

                            // delete items
                            ArrayList<DownloadInfo> toDelete = new ArrayList<>();
                            // Collects the checked items first and removes them from the adapter
                            // only after the loop, so the positions checked with isItemChecked do
                            // not shift mid-loop.
                            for (int i = 0; i < adapter.getCount(); i++) {
                                if (selectionManager.isItemChecked(i)) {

                                    toDelete.add(adapter.getItem(i));

                                    // Drops the item's id, as a string, from the chapter's list so
                                    // the record saved next no longer refers to it.
                                    chapter.removeClassId(String.valueOf(adapter.getItem(i).getId()));
                                }
                            }

                            adapter.removeItems(toDelete);
                            DownloadManager2.getInstance().deleteAll(toDelete);

                            //更新db中的资料
                            ChapterDBManager.getInstance().update(chapter, null);

                            // After an item-by-item delete empties the list, the whole chapter
                            // record is removed as well; otherwise the list stays visible.
                            if (adapter.getCount() == 0) {
                                setEmptyState(true);
                                // remove chapter from ChapterDBManager
                                ChapterDBManager.getInstance().delete(chapter, null);
                            } else {
                                setEmptyState(false);
                            }
                        }
                        // Dismisses on any button; only the right button deletes.
                        dialog.dismiss();
                    }
                });
            }
        });


        loadDownloads();
    }

    private void loadDownloads() {
        // Only onListFound does work here; the saved, updated and removed callbacks are ignored on
        // this screen.
        ChapterDBManager.getInstance().findDownloads(chapter, new ChapterCallback<DownloadInfo>() {
            @Override
            public void onSaved(DownloadInfo item) {

            }

            @Override
            public void onUpdated(DownloadInfo item) {

            }

            @Override
            public void onRemoved(DownloadInfo item) {

            }

            @Override
            public void onListFound(List<DownloadInfo> list) {
                // A null or empty result shows the empty layout and leaves the adapter untouched.
                if (list == null || list.isEmpty()) {
                    setEmptyState(true);
                } else {
                    setEmptyState(false);
                    adapter.setData(list);
                }
            }
        });
    }

    public void setEmptyState(boolean state) {
        if (state) {
            // Empty state hides the edit toggle and the edit bar; leaving it shows the toggle
            // again but leaves the edit bar as it was.
            setRightVisible(false);
            setEditLayoutVisible(false);
            listLayout.setVisibility(View.GONE);
            nullLayout.setVisibility(View.VISIBLE);
        } else {
            setRightVisible(true);
            nullLayout.setVisibility(View.GONE);
            listLayout.setVisibility(View.VISIBLE);
        }
    }

    public void setEditLayoutVisible(boolean visible) {
        if (visible) {
            editLayout.setVisibility(View.VISIBLE);
        } else {
            editLayout.setVisibility(View.GONE);
        }
    }

    public void exitEditMode() {
        editMode = false;
        if (selectionManager != null) {
            selectionManager.setEditMode(false);
        }
    }

    @Override
    public void onItemChecked(CheckBox checkBox, int checkedCount) {
        // Ignores checkedCount and asks the container whether every row is checked, so the "select
        // all" box is set on when the last row is checked and off when any row is unchecked.
        if (selectionManager.isAllSelected()) {
            checkAll.setChecked(true);
        } else {
            checkAll.setChecked(false);
        }
    }

}
