/*
 * List adapter of question types. Each row is a TextView showing the type's teachtype, drawn
 * orange when its position equals selectedPosition and dark grey otherwise. A tap reports the
 * position to OnTypeClickListener, and the adapter does not change the selection itself.
 * setSelectedPosition does not call notifyDataSetChanged, so the caller must refresh the list for
 * the highlight to move.
 */
package com.elvozo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvozo.R;
import com.elvozo.modle.ClassTypeModel;

import java.util.ArrayList;

public class QuestionTypeAdapter2 extends BaseAdapter {

    ArrayList<ClassTypeModel> types;
    Context context;
    public OnTypeClickListener onTypeClickListener;
    int selectedPosition = 0;


    public QuestionTypeAdapter2(ArrayList<ClassTypeModel> types, Context context, int selectedPosition) {
        this.types = types;
        this.context = context;
        this.selectedPosition = selectedPosition;
    }

    public void setOnTypeClickListener(OnTypeClickListener listener) {
        this.onTypeClickListener = listener;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }


    @Override
    public int getCount() {
        return types.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem returns null and getItemId returns 0 for every row, so callers read the type
        // from their own list by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TypeViewHolder holder;
        // Rows are recycled through the holder in the tag; text, color and listener are all set
        // again on each call so no state carries over from another position.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.question_type_text_view, null);
            holder = new TypeViewHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.question_type);
            convertView.setTag(holder);
        } else {
            holder = (TypeViewHolder) convertView.getTag();
        }
        holder.textView.setText(types.get(position).teachtype);
        if (position == selectedPosition) {
            holder.textView.setTextColor(context.getResources().getColor(R.color.color_fb7e23));
        } else {
            holder.textView.setTextColor(context.getResources().getColor(R.color.color_text_333333));
        }
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while no listener is set.
                if (onTypeClickListener != null) {
                    onTypeClickListener.onTypeClick(position);
                }
            }
        });
        return convertView;
    }

    public final class TypeViewHolder {
        public TextView textView;
    }

    public interface OnTypeClickListener {
        void onTypeClick(int position);
    }
}
