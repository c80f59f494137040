/*
 * Connects a list of QuestionData to BaseRecyclerAdapter's create and bind hooks, inflating
 * question_list_item_layout rows. bindItem casts the generic holder and model to BaseViewHolder
 * and QuestionData. It then forwards them with the position to bindQuestion, the hook where row
 * content is written.
 */
package com.elvozo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvozo.R;
import com.elvozo.modle.QuestionData;
import com.elvozo.widget.recycleviewrefresh.adapter.BaseRecyclerAdapter;
import com.elvozo.widget.recycleviewrefresh.holder.BaseViewHolder;

import java.util.List;

public class QuestionListAdapter extends BaseRecyclerAdapter {

    private Context context;

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, Object model, int position) {
        BaseViewHolder baseViewHolder = (BaseViewHolder) holder;
        // Every model in the list must be a QuestionData, or this cast throws.
        QuestionData data = (QuestionData) model;
        bindQuestion(baseViewHolder, data, position);
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public QuestionListAdapter(List<QuestionData> beans, Context context) {
        super(beans);
        this.context = context;
    }

    public void bindQuestion(BaseViewHolder holder, QuestionData data, int position) {
    }

    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        // This uses the parent's context rather than the stored field, so creating a row does not
        // depend on the context passed to the constructor.
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.question_list_item_layout, parent, false);
        return new BaseViewHolder(convertView);
    }

}
