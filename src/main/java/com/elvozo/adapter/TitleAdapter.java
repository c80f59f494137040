/*
 * Renders a list of class category titles. The row at the selected index gets orange text on a
 * light grey background, and every other row gets dark grey text on white.
 */
package com.elvozo.adapter;

import android.graphics.Color;
import android.widget.TextView;

import com.elvozo.R;
import com.elvozo.modle.AllClassTitleModel;
import com.qian.re.android_base.viewmapping.ViewMapping;

public class TitleAdapter extends BaseListAdapter<AllClassTitleModel, TitleAdapter.TitleViewHolder> {

    /**
     * These annotations name the row layout and its title view for the holder type that
     * getHolderClass returns.
     */
    @ViewMapping(R.layout.question_type_text_view)
    public static class TitleViewHolder {
        @ViewMapping(R.id.question_type)
        TextView titleText;
    }

    private int selectedIndex = 0;

    /**
     * Only stores the index, so rows change color the next time they are bound. The default is 0,
     * the first row.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    protected Class<TitleViewHolder> getHolderClass() {
        return TitleViewHolder.class;
    }

    @Override
    protected void bindView(AllClassTitleModel item, TitleViewHolder viewHolder, int position) {
        viewHolder.titleText.setText(item.title);
        if (position == this.selectedIndex) {
            viewHolder.titleText.setTextColor(Color.parseColor("#fb7e23"));
            viewHolder.titleText.setBackgroundColor(Color.parseColor("#f9f9f9"));
        } else {
            viewHolder.titleText.setTextColor(Color.parseColor("#333333"));
            viewHolder.titleText.setBackgroundColor(Color.WHITE);
        }
    }


}
