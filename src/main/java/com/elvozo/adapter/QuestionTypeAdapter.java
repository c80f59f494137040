/*
 * Lists AllClassTitleModel titles as a type selector. The row at the selected index gets the
 * highlight text and background colors, and every other row gets dark text on white. The holder
 * class and its layout are wired through ViewMapping annotations, and BaseListAdapter gets the
 * holder type from getHolderClass.
 */
package com.elvozo.adapter;

import android.graphics.Color;
import android.widget.TextView;

import com.elvozo.R;
import com.elvozo.modle.AllClassTitleModel;
import com.qian.re.android_base.viewmapping.ViewMapping;

public class QuestionTypeAdapter extends BaseListAdapter<AllClassTitleModel, QuestionTypeAdapter.TypeViewHolder> {

    /**
     * The index starts at 0, so the first row is highlighted at first. setSelected only stores the
     * index and triggers no redraw itself.
     */
    private int selected = 0;

    public void setSelected(int selected) {
        this.selected = selected;
    }


    @Override
    protected Class<TypeViewHolder> getHolderClass() {
        return TypeViewHolder.class;
    }

    @Override
    protected void bindView(AllClassTitleModel type, TypeViewHolder holder, int position) {
        holder.typeText.setText(type.title);
        if (position == selected) {
            holder.typeText.setTextColor(Color.parseColor("#fb7e23"));
            holder.typeText.setBackgroundColor(Color.parseColor("#f9f9f9"));
        } else {
            holder.typeText.setTextColor(Color.parseColor("#333333"));
            holder.typeText.setBackgroundColor(Color.parseColor("#ffffff"));
        }
    }


    @ViewMapping(R.layout.question_type_text_view)
    public static class TypeViewHolder {
        @ViewMapping(R.id.question_type)
        TextView typeText;
    }
}
