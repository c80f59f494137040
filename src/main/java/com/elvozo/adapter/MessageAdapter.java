/*
 * Shows messages in a RecyclerView; each row has content, a time, and a background that marks
 * whether the message was read. The base adapter's two hooks are overridden to build a
 * MessageViewHolder and to cast each item to MessageModle before bindMessage fills the row.
 */
package com.elvozo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvozo.R;
import com.elvozo.modle.MessageModle;
import com.elvozo.widget.recycleviewrefresh.adapter.BaseRecyclerAdapter;
import com.elvozo.widget.recycleviewrefresh.holder.BaseViewHolder;

import java.util.List;

public class MessageAdapter extends BaseRecyclerAdapter {
    /**
     * Used only for resources when binding; inflation uses the parent's own context.
     */
    private Context context;

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, Object item, int position) {
        // The casts throw ClassCastException if the base adapter passes another holder or item
        // type, so the list must contain only MessageModle items.
        MessageAdapter.MessageViewHolder myViewHolder = (MessageAdapter.MessageViewHolder) holder;
        MessageModle messageModle = (MessageModle) item;
        bindMessage(myViewHolder, messageModle, position);
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createMessageHolder(parent, viewType);
    }

    public MessageAdapter(List<MessageModle> items, Context context) {
        super(items);
        this.context = context;
    }


    public void bindMessage(MessageViewHolder holder, MessageModle modle, int position) {
        holder.content.setText(modle.content);
        holder.time.setText(modle.time);
        // Read and unread rows get different background colors, and because one of the two
        // branches always runs, a reused row never keeps a stale color.
        if (modle.isReaded) {
            holder.layout.setBackgroundColor(context.getResources().getColor(R.color.color_background_f2f4f5));
        } else {
            holder.layout.setBackgroundColor(context.getResources().getColor(R.color.color_e6e6e6));
        }
    }

    public MessageViewHolder createMessageHolder(ViewGroup parent, int viewType) {
        // The views are found once here and stored on the holder, so binding skips the lookups.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.messager_item_layout, parent, false);
        MessageViewHolder vh = new MessageViewHolder(itemView);
        vh.content = (TextView) itemView.findViewById(R.id.content);
        vh.time = (TextView) itemView.findViewById(R.id.time);
        vh.layout = itemView.findViewById(R.id.layout);

        return vh;
    }

    public class MessageViewHolder extends BaseViewHolder {
        public TextView time, content;
        public View layout;

        public MessageViewHolder(View itemView) {
            super(itemView);
        }
    }

}
