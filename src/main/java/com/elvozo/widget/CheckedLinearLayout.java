/*
 * Builds one inflated row per model in a vertical layout and keeps four parallel records: the
 * models, each row's check box, each row's item view, and the row itself as child i of this
 * layout. setModels clears and rebuilds all of them, removeItem drops the same index from each,
 * and updateItem finds a row through the model's equals. Check state lives only in the check
 * boxes, so getCheckedPositions and isAllChecked read them directly, and taps are reported with
 * the box's current index.
 */
package com.elvozo.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.elvozo.R;
import com.elvozo.download.DownloadInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A column of rows, one per model, each with a check box that shows in edit mode. A row shows its
 * DownloadInfo through a DownloadItemView, which is told when the model changes.
 */
public class CheckedLinearLayout<T> extends LinearLayout {

    private final List<T> models = new ArrayList<>();
    private final List<CheckBox> checkBoxes = new ArrayList<>();
    private final List<View> itemViews = new ArrayList<>();
    private ListContainer.OnItemCheckListener onCheckClickListener;
    /**
     * Kept so that rows added later by setModels start with the same check box visibility as the
     * rows already shown.
     */
    private boolean checkBoxShow = false;

    public CheckedLinearLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void setOnCheckClickListener(ListContainer.OnItemCheckListener listener) {
        this.onCheckClickListener = listener;
    }

    public void setModels(List<T> list) {
        removeAllViews();
        models.clear();
        checkBoxes.clear();
        itemViews.clear();
        if (list != null) {
            for (T model : list) {
                addRow(model);
            }
        }
    }

    private void addRow(T model) {
        View row = LayoutInflater.from(getContext()).inflate(R.layout.offline_list_item, this, false);
        final CheckBox checkBox = (CheckBox) row.findViewById(R.id.checkbox);
        checkBox.setVisibility(checkBoxShow ? VISIBLE : GONE);
        checkBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCheckClickListener != null) {
                    // The index is looked up at tap time rather than captured, so it stays right
                    // after earlier rows are removed.
                    onCheckClickListener.onItemChecked(checkBox, checkBoxes.indexOf(checkBox));
                }
            }
        });
        // Every model must be a DownloadInfo, or this cast throws ClassCastException.
        View itemView = new DownloadItemView(getContext(), (DownloadInfo) model);
        ((ViewGroup) row.findViewById(R.id.item_layout)).addView(itemView,
                new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // All four records grow together here, which keeps index i pointing at the same row in
        // each.
        models.add(model);
        checkBoxes.add(checkBox);
        itemViews.add(itemView);
        addView(row);
    }

    public int getSize() {
        return models.size();
    }

    public T getItem(int position) {
        return models.get(position);
    }

    public List<Integer> getCheckedPositions() {
        List<Integer> positions = new ArrayList<>();
        for (int i = 0; i < checkBoxes.size(); i++) {
            if (checkBoxes.get(i).isChecked()) {
                positions.add(i);
            }
        }
        return positions;
    }

    public void setAllCheck(boolean checked) {
        for (CheckBox checkBox : checkBoxes) {
            checkBox.setChecked(checked);
        }
    }

    /**
     * An empty list counts as not all checked.
     */
    public boolean isAllChecked() {
        for (CheckBox checkBox : checkBoxes) {
            if (!checkBox.isChecked()) {
                return false;
            }
        }
        return !checkBoxes.isEmpty();
    }

    public void setCheckBoxShow(boolean show) {
        this.checkBoxShow = show;
        for (CheckBox checkBox : checkBoxes) {
            checkBox.setVisibility(show ? VISIBLE : GONE);
        }
    }

    public void removeItem(T model) {
        int index = models.indexOf(model);
        if (index >= 0) {
            models.remove(index);
            checkBoxes.remove(index);
            itemViews.remove(index);
            // Relies on child i of this layout being row i, which holds while rows are added only
            // through addRow.
            removeViewAt(index);
        }
    }

    /**
     * The row showing an equal model shows the new one.
     */
    public void updateItem(T model) {
        int index = models.indexOf(model);
        if (index >= 0) {
            models.set(index, model);
            View itemView = itemViews.get(index);
            // Only an item view that implements ControllerBinder is told of the change; otherwise
            // the stored model is replaced but the row keeps showing the old data.
            if (itemView instanceof ControllerBinder) {
                ((ControllerBinder) itemView).onDataChanged(model);
            }
        }
    }
}
