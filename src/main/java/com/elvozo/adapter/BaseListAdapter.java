package com.elvozo.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.qian.re.android_base.viewmapping.ViewMapping;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * List adapter whose row holder class H carries @ViewMapping(layout id) and whose holder fields
 * carry @ViewMapping(view id): a new row inflates that layout and fills each such field with its
 * view; subclasses then bind the item to the holder.
 */
public abstract class BaseListAdapter<M, H> extends BaseAdapter {

    private final List<M> items = new ArrayList<>();

    protected abstract Class<H> getHolderClass();

    protected abstract void bindView(M item, H holder, int position);

    /**
     * Shows a copy of the given list.
     */
    public void setData(List<M> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public M getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        H holder;
        if (convertView == null) {
            Class<H> holderClass = getHolderClass();
            int layoutId = holderClass.getAnnotation(ViewMapping.class).value();
            convertView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            holder = createHolder(holderClass, convertView);
            convertView.setTag(holder);
        } else {
            holder = (H) convertView.getTag();
        }
        bindView(getItem(position), holder, position);
        return convertView;
    }

    private H createHolder(Class<H> holderClass, View row) {
        try {
            Constructor<H> constructor = holderClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            H holder = constructor.newInstance();
            for (Field field : holderClass.getDeclaredFields()) {
                ViewMapping mapping = field.getAnnotation(ViewMapping.class);
                if (mapping != null) {
                    field.setAccessible(true);
                    field.set(holder, row.findViewById(mapping.value()));
                }
            }
            return holder;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot build row holder " + holderClass.getName(), e);
        }
    }
}
