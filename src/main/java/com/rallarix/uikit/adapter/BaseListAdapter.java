/*
 * Backs a list BaseAdapter with an ItemList that wraps the caller's data list. The constructor
 * registers the ItemList's observer, so notifyDataSetChanged rebuilds the items from that list.
 * getView creates or reuses a row view and stores a holder, made by the subclass's getHolder,
 * under a view tag. If a recycled row holds a different view type, getView makes a new view and
 * holder for it. It then binds the holder to the position. The default inflation only handles view
 * type 0.
 */
package com.rallarix.uikit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.rallarix.uikit.ResourceIds;

import java.util.List;

public abstract class BaseListAdapter<T, V extends ItemHolder<T>> extends
        BaseAdapter implements HolderFactory<T, V> {

    private Context context;
    protected ItemList<T> items;

    private int layoutId;



    public BaseListAdapter(Context context, int layoutId, List<T> data) {
        this.context = context;
        this.layoutId = layoutId;
        this.items = new ItemList<T>(data);

        // Without this registration, size and contents would stay as they were built here,
        // whatever later happens to data.
        registerDataSetObserver(this.items.getObserver());
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        // Only the upper bound is checked here; a negative position still yields null because
        // ItemList.get range-checks too.
        if (position < items.size()) {
            return items.get(position);
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates layoutId for view type 0 and returns null for any other type, so multi-type
     * adapters depend on an overriding createItemView.
     */
    protected View inflateItemView(int viewType) {
        View view = null;

        if (viewType == 0) {
            // A null parent means the root's XML layout params are not applied to the row.
            view = LayoutInflater.from(context).inflate(layoutId, null);
        }

        return view;
    }

    protected View createItemView(int viewType, int position) {
        return inflateItemView(viewType);
    }


    /**
     * A row that can't be created or bound fails here, with its position, rather than reaching the
     * list as a null or stale view.
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        try {
            int viewType = getItemViewType(position);

            if (convertView == null) {
                convertView = createItemView(viewType, position);

                V holder = getHolder(position);
                // Storing the type lets a later recycle of this view detect a type mismatch.
                holder.viewType = viewType;
                convertView.setTag(ResourceIds.id.item_holder_tag, holder);
                holder.onCreateView(position, viewType, convertView, parent);
            } else {
                V holder = (V) convertView.getTag(ResourceIds.id.item_holder_tag);

                // A recycled view of another type gets a new view and holder
                if (holder.viewType != viewType) {
                    convertView = createItemView(viewType, position);

                    holder = getHolder(position);
                    holder.viewType = viewType;
                    convertView.setTag(ResourceIds.id.item_holder_tag, holder);
                    holder.onCreateView(position, viewType, convertView, parent);
                }
            }

            // Read again because either branch may have replaced convertView with a new view and
            // holder.
            V holder = (V) convertView.getTag(ResourceIds.id.item_holder_tag);
            holder.bind(position, viewType, (ViewGroup) convertView);
        } catch (Exception e) {
            throw new IllegalStateException("row " + position + " could not be made", e);
        }

        return convertView;
    }

    public Context getContext() {
        return context;
    }
}
